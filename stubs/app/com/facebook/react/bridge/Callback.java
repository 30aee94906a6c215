// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

/** A JS function passed to a native method; the host hands its arguments to the JS side. */
public interface Callback {
    void invoke(Object... args);
}
