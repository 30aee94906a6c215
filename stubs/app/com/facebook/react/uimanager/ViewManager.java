// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/** Creates and drops the native views that JS names by getName(). */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
        // nothing to release unless a subclass holds resources
    }
}
