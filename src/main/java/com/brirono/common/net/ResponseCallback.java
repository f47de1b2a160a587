/*
 * Callback base: onResult is required, onFailure defaults to nothing, and onCanceled is
 * package-private, so only this package sees it.
 */
package com.brirono.common.net;

public abstract class ResponseCallback<T> {

    public abstract void onResult(T result);

    public void onFailure(String code, String message) {
    }

    /** The request was cancelled by its sign; no result follows. */
    void onCanceled() {
    }
}
