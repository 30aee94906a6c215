/*
 * Converts between objects and JSON text through one shared Gson instance, which is thread-safe.
 */
package com.brasarix.firmailpro.utils;

import com.google.gson.Gson;

public class JSONUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }
}
