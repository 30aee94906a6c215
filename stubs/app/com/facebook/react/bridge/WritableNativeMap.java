// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JS object: keys in insertion order, numbers kept as doubles, nested maps and arrays as bridge values. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    /** Builds the JS object for a plain Java map (Map, List, Number, String, Boolean, null values). */
    public static WritableNativeMap from(Map<?, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.values.put(String.valueOf(e.getKey()), toJs(e.getValue()));
        }
        return result;
    }

    static Object toJs(Object value) {
        if (value instanceof Map) {
            return from((Map<?, ?>) value);
        }
        if (value instanceof List) {
            return WritableNativeArray.from((List<?>) value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return values.get(name);
    }

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
    @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
    @Override public int getInt(String name) { return (int) getDouble(name); }
    @Override public String getString(String name) { return (String) value(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Keeps insertion order, which React Native's toHashMap, a plain HashMap, does not
        // promise.
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            result.put(e.getKey(), toJava(e.getValue()));
        }
        return result;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override public void putInt(String key, int value) { values.put(key, (double) value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
