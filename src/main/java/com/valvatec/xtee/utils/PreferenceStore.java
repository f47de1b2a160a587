/*
 * Wraps one private SharedPreferences file, named user_info unless another name is given, behind a
 * type-dispatching writer and typed readers that take the Context on each call.
 */
package com.valvatec.xtee.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Set;

public class PreferenceStore {

    private String prefsName = "user_info";

    public PreferenceStore() {
    }

    public PreferenceStore(String prefsName) {
        this.prefsName = prefsName;
    }

    /**
     * Picks the editor method from the runtime type; any other type is cast to Set<String>, which
     * throws ClassCastException for non-sets. apply() writes to disk asynchronously.
     */
    public void put(@NonNull Context context, @NonNull String key,
                    @NonNull Object object) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putStringSet(key, (Set<String>) object);
        }
        editor.apply();
    }

    public String getString(@NonNull Context context,
                             @NonNull String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        // Missing keys read as an empty string; getLong below returns 0 for a missing key.
        return sp.getString(key, "");
    }

    public long getLong(@NonNull Context context,
                         @NonNull String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sp.getLong(key, 0L);
    }
}
