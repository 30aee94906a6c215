// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A JS array: numbers kept as doubles, nested maps and arrays as bridge values. */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    public WritableNativeArray() {
    }

    /** Builds the JS array for a plain Java list. */
    public static WritableNativeArray from(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.values.add(WritableNativeMap.toJs(value));
        }
        return result;
    }

    @Override public int size() { return values.size(); }
    @Override public int getInt(int index) { return (int) ((Number) values.get(index)).doubleValue(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : values) {
            result.add(WritableNativeMap.toJava(value));
        }
        return result;
    }

    @Override public void pushMap(ReadableMap map) { values.add(map); }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
