// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager for a view without children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
