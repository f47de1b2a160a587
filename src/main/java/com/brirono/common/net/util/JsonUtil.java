/*
 * One shared Gson behind an enum singleton, used for all JSON reading and writing.
 */
package com.brirono.common.net.util;

import com.google.gson.Gson;

public enum JsonUtil {
    INSTANCE;

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
