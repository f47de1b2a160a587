// Stand-in for the networking library's request (com.c.a.g.e): url, method, headers, body, cancel sign, cache mode; real HTTP.
package com.c.a.g;

import com.c.a.q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class e<T> {
    /** Last good (2xx) body per method + url + body, for REQUEST_NETWORK_FAILED_READ_CACHE. */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private String url;
    private final q method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private String contentType;
    private Object sign;
    private a_2 cacheMode;

    public e(String url, q method) {
        this.url = url;
        this.method = method;
    }

    /** Appends a path segment. */
    public e<T> a(int segment) {
        return a(String.valueOf(segment));
    }

    /** Appends a path segment. */
    public e<T> a(String segment) {
        url += (url.endsWith("/") ? "" : "/") + segment;
        return this;
    }

    /** Sets the cancel sign. */
    public void b(Object sign) {
        this.sign = sign;
    }

    /** Sets the cache mode. */
    public void a(a_2 mode) {
        this.cacheMode = mode;
    }

    public Object getSign() {
        return sign;
    }

    public q getMethod() {
        return method;
    }

    protected void setHeader(String name, String value) {
        headers.put(name, value);
    }

    protected void setBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    /** Turns the response (any status) into the result. */
    protected abstract T parse(int code, byte[] body) throws Exception;

    /** Sends the request on the calling thread and parses the answer. */
    public T perform() throws Exception {
        String key = method + " " + url + " " + (body == null ? "" : new String(body, StandardCharsets.UTF_8));
        int code;
        byte[] data;
        try {
            HttpURLConnection conn = method.open(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            data = in == null ? new byte[0] : readAll(in);
            conn.disconnect();
        } catch (IOException ex) {
            byte[] cached = cacheMode == a_2.REQUEST_NETWORK_FAILED_READ_CACHE ? CACHE.get(key) : null;
            if (cached == null) {
                throw ex;
            }
            return parse(200, cached);
        }
        if (cacheMode != null && code / 100 == 2) {
            CACHE.put(key, data);
        }
        return parse(code, data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
