// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Listener base: subclasses override what they need; the rest ignores the event. */
public class BaseActivityEventListener implements ActivityEventListener {
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the old form of the result event: ignored unless overridden
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
