// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

/** A JS promise passed to a native method; the host hands its result to the JS side. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);

    @Deprecated
    void reject(String message);
}
