/*
 * Plain holder, not a CommonResp subtype, pairing a document's publish info with its read info and
 * a status string. ReadDocResp nests it as data, and every field stays null until set.
 */
package com.valvatec.xtee.bean.resp;

import com.valvatec.xtee.bean.DocumentPublishInfo;
import com.valvatec.xtee.bean.ReadDocumentResponse;

public class ReadDocResponse {
	
	private DocumentPublishInfo publishInfo;
	
	private ReadDocumentResponse readInfo;
	
	private String status;

	public DocumentPublishInfo getPublishInfo() {
		return publishInfo;
	}

	public void setPublishInfo(DocumentPublishInfo publishInfo) {
		this.publishInfo = publishInfo;
	}

	public ReadDocumentResponse getReadInfo() {
		return readInfo;
	}

	public void setReadInfo(ReadDocumentResponse readInfo) {
		this.readInfo = readInfo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

}
