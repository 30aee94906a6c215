// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array handed to Java. */
public interface ReadableArray {
    int size();

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
