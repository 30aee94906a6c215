/*
 * Creates the app's native modules and its one view manager for React Native. Each object is built
 * with the same ReactApplicationContext, so every module works inside the React instance that
 * requested it.
 */
package com.brasarix.firmailpro;

import com.brasarix.doefencern.DoeFenceSDKModule;
import com.brasarix.firmailpro.httpTransfer.httpTransferModules;
import com.brasarix.firmailpro.mqtt.IMModule;
import com.brasarix.firmailpro.notification.NotificationModule;
import com.brasarix.firmailpro.utils.UtilsModule;
import com.brasarix.firmailpro.widget.rn.RNVideoView;
import com.brasarix.firmailpro.wxapi.WXPayModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's native modules and view managers with React Native.
 */
public class MainReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new instances of all six modules, and Arrays.asList returns a
        // fixed-size list.
        return Arrays.<NativeModule>asList(
                new DoeFenceSDKModule(reactContext),
                new httpTransferModules(reactContext),
                new IMModule(reactContext),
                new NotificationModule(reactContext),
                new UtilsModule(reactContext),
                new WXPayModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // RNVideoView is the only native view that this package exposes to JS.
        return Arrays.<ViewManager>asList(new RNVideoView(reactContext));
    }
}
