/*
 * Builds a request on the base class e whose answer is an ApiResponse<T>. The constructor attaches
 * the current token, setJsonBody or setEncodedParams add the payload, and parse turns the status
 * code and body into either data or an error code and message. RequestManager then turns a failed
 * ApiResponse into onFailure.
 */
package com.brirono.common.net;

import com.brirono.common.net.util.JsonUtil;
import com.c.a.g.e;
import com.c.a.q;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request carrying the sign-in token; the answer's JSON body is parsed into T (a String type gets the raw body).
 * An HTTP error gives an ApiResponse holding its returnStatus/returnMsg.
 */
public class AuthRequest<T> extends e<ApiResponse<T>> {
    private final Class<T> type;

    public AuthRequest(String url, q method, Class<T> type) {
        super(url, method);
        this.type = type;
        // The token is read once, here. A request built before login goes without it, even if it
        // is sent later.
        if (AppConfig.loginToken != null) {
            setHeader("token", AppConfig.loginToken);
        }
    }

    /** POST: the JSON of body is sent. GET: the value is appended to the path. */
    public void setJsonBody(Object body) {
        if (getMethod() == q.POST) {
            setBody(JsonUtil.INSTANCE.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } else {
            a(String.valueOf(body));
        }
    }

    /** Appends an already URL-encoded value to the path. */
    public void setEncodedParams(String encoded) {
        a(encoded);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ApiResponse<T> parse(int code, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        // Only 400 and above count as errors. Any lower code is parsed as data.
        if (code >= 400) {
            Map<?, ?> error = null;
            try {
                // Gson reads numbers in a Map as Double, so a returnStatus of 1001 becomes
                // "1001.0". A missing returnMsg becomes the text "null".
                error = JsonUtil.INSTANCE.fromJson(text, Map.class);
            } catch (RuntimeException ignored) {
                // not the JSON failure body
            }
            if (error != null && error.get("returnStatus") != null) {
                return new ApiResponse<>(null, String.valueOf(error.get("returnStatus")), String.valueOf(error.get("returnMsg")));
            }
            // Example: a 404 with body "x" gives code "404" and message "HTTP 404: x". An empty
            // body gives just "HTTP 404".
            return new ApiResponse<>(null, String.valueOf(code), "HTTP " + code + (text.isEmpty() ? "" : ": " + text));
        }
        // A success body that Gson cannot parse throws out of this method.
        T data = type == String.class ? (T) text : JsonUtil.INSTANCE.fromJson(text, type);
        return new ApiResponse<>(data, null, null);
    }
}
