// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import android.content.Context;

/** The ReactContext built on the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
