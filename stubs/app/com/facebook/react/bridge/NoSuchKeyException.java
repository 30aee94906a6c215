// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

/** Thrown when a JS object has no such key, as the real bridge does. */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String name) {
        super(name);
    }
}
