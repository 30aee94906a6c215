// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object handed to Java: typed getters; a missing key throws; numbers are doubles. */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    HashMap<String, Object> toHashMap();
}
