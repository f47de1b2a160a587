/*
 * Immutable result wrapper. Success depends only on errorCode being null, so data may still be
 * null on a success.
 */
package com.brirono.common.net;

/**
 * A parsed answer: the body as data, or the failure code and message of an HTTP error.
 */
public class ApiResponse<T> {
    private final T data;
    private final String errorCode;
    private final String errorMsg;

    public ApiResponse(T data, String errorCode, String errorMsg) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return errorCode == null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
