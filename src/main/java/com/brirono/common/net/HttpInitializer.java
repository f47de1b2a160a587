/*
 * Keeps the application context passed to init, so it outlives screens. getContext returns null
 * before init.
 */
package com.brirono.common.net;

import android.content.Context;

public final class HttpInitializer {
    private static Context appContext;

    private HttpInitializer() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }
}
