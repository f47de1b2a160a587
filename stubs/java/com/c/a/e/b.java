// Stand-in for the networking library's download listener (com.c.a.e.b).
package com.c.a.e;

import com.c.a.e_2;

public interface b {
    /** Cancelled. */
    void a(int what);

    /** Started: isDownloaded when a part (or the whole file) is already on disk. */
    void a(int what, boolean isDownloaded, long fileSize, e_2 headers, long downloadSize);

    void a(int what, Exception ex);

    /** Progress in percent; fileSize = bytes on disk so far, totalSize = full length (0 if unknown). */
    void a(int what, int progress, long fileSize, long totalSize);

    void a(int what, String outFilePath);
}
