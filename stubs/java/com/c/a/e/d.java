// Stand-in for the networking library's download request (com.c.a.e.d): fetches url into folder/fileName.
package com.c.a.e;

import com.c.a.e_2;
import com.c.a.q;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class d {
    private final String url;
    private final q method;
    private final File file;
    private final boolean range;
    private final boolean deleteOld;

    /**
     * @param range     resume a partial file with a Range request
     * @param deleteOld delete an existing file first; otherwise an existing file is the result
     *                  (unless range resumes it)
     */
    public d(String url, q method, String folder, String fileName, boolean range, boolean deleteOld) {
        this.url = url;
        this.method = method;
        this.file = new File(folder, fileName);
        this.range = range;
        this.deleteOld = deleteOld;
    }

    /** Runs the download on the calling thread, reporting to listener. */
    public void download(int what, b listener) {
        try {
            if (deleteOld) {
                file.delete();
            } else if (file.exists() && !range) {
                listener.a(what, true, file.length(), null, file.length());
                listener.a(what, file.getAbsolutePath());
                return;
            }
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection conn = method.open(url);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            if (code != 206) {
                have = 0;
            }
            long length = conn.getContentLength();
            long total = length < 0 ? 0 : have + length;
            listener.a(what, have > 0, total, new e_2(conn.getHeaderFields()), have);
            file.getParentFile().mkdirs();
            long done = have;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buf = new byte[8192];
                int last = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != last) {
                        last = progress;
                        listener.a(what, progress, done, total);
                    }
                }
            }
            listener.a(what, file.getAbsolutePath());
        } catch (Exception ex) {
            listener.a(what, ex);
        }
    }
}
