/*
 * Resolves a named app directory, preferring external storage.
 */
package com.brirono.common;

import android.content.Context;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** The dir {@code name} under the external files dir, or under the files dir without storage. */
    public static File getOrCreateDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        // Null when shared storage is not available. The fallback dir is created here, and an
        // existing one is kept.
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
            dir.mkdirs();
        }
        return dir;
    }
}
