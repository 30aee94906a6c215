/*
 * Exposes notification display and a ROM check to JavaScript. It also keeps the latest React
 * context in a static field, so NotificationClickReceiver, which has no module instance, can
 * obtain the event emitter through initEventEmitter.
 */
package com.brasarix.firmailpro.notification;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NotificationModule extends ReactContextBaseJavaModule {
    /**
     * Each construction overwrites this; initEventEmitter reads whichever context was stored last.
     */
    private static ReactApplicationContext reactContext;

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        NotificationModule.reactContext = reactContext;
    }

    public static void initEventEmitter() {
        // The emitter is fetched only once; later calls keep it even after the context changes.
        if (NotificationHelper.eventEmitter == null) {
            NotificationHelper.eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
    }

    @ReactMethod
    public void show() {
        NotificationHelper.show(this.getReactApplicationContext().getApplicationContext());
    }

    @ReactMethod
    public void isPushRom(Promise promise) {
        // Resolves true when any of the three RomUtils checks matches, otherwise false.
        if (RomUtils.isHuaweiRom() || RomUtils.isMiuiRom() || RomUtils.isOppo()) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @Override
    public String getName() {
        return "NotificationModule";
    }
}
