/*
 * Lazily creates one Handler on the main looper, so runnables posted to it run on the UI thread.
 * synchronized keeps two threads from each creating one.
 */
package com.brirono.common;

import android.os.Handler;
import android.os.Looper;

public final class UiHandler {

    private static Handler handler;

    private UiHandler() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
