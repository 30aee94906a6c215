// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The context that native modules share; it knows the current activity and reaches the JS side. */
public class ReactContext extends ContextWrapper {
    /** Where whatever Java hands to JS arrives: callback arguments, promise results, events. */
    public interface JsReceiver {
        void receive(String kind, int index, String name, Object value);
    }

    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private volatile JsReceiver jsReceiver;
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(JsReceiver receiver) {
        jsReceiver = receiver;
    }

    public JsReceiver getJsReceiver() {
        return jsReceiver;
    }

    public boolean hasActiveCatalystInstance() {
        return jsReceiver != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("no JS module " + jsInterface.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> jsReceiver.receive("event", -1, eventName, data);
        return (T) emitter;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
