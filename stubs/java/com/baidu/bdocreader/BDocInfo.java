// Stand-in for the Baidu document reader's BDocInfo: what to open (host, doc id, format, token).
package com.baidu.bdocreader;

public class BDocInfo {
    final String host, docId, format, token;
    String localFileDir, docTitle;
    int totalPage, startPage;

    public BDocInfo(String host, String docId, String format, String token) {
        this.host = host;
        this.docId = docId;
        this.format = format;
        this.token = token;
    }

    public BDocInfo setLocalFileDir(String dir) { localFileDir = dir; return this; }

    public BDocInfo setTotalPage(int pages) { totalPage = pages; return this; }

    public BDocInfo setDocTitle(String title) { docTitle = title; return this; }

    public BDocInfo setStartPage(int page) { startPage = page; return this; }
}
