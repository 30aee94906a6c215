// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);
}
