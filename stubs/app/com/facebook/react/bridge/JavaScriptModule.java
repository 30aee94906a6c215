// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

/** A JS-side module that Java calls into. */
public interface JavaScriptModule {
}
