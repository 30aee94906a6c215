// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

/** A Java module that JS finds by getName(). */
public interface NativeModule {
    String getName();
}
