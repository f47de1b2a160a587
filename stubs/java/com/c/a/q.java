// Stand-in for the networking library's request method (com.c.a.q); it also opens the HTTP connection.
package com.c.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public enum q {
    GET, POST;

    /** Opens url with this method; the system property xtee.server, when set, replaces the origin. */
    public HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("xtee.server");
        if (server != null && !server.isEmpty()) {
            url = server.replaceAll("/+$", "") + new URL(url).getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(name());
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        return conn;
    }
}
