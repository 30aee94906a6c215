// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
