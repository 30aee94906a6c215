// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react;

import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge: builds the ReactApplicationContext and the packages' modules and view managers, and dispatches a JS
 * call by module name and method name to the @ReactMethod, handing callbacks and promise results to the JS side.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        // The context exists from construction, so getReactContext never gives null; React Native
        // creates its context only after the JS bundle loads.
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A module with a name already taken silently replaces the earlier one, whereas
                // React Native throws unless the newer module allows overriding.
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    public ReactContext getReactContext() {
        return reactContext;
    }

    /** Connects the JS side: from now on callbacks, promises and events reach the receiver. */
    public void attachJsReceiver(ReactContext.JsReceiver receiver) {
        reactContext.initializeWithInstance(receiver);
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    /**
     * Calls module.method with the JS arguments (Map, List, Number, String, Boolean, null); Callback and Promise
     * parameters are made here and answer to the JS receiver. Callbacks are numbered in parameter order.
     */
    public void callNativeMethod(String moduleName, String methodName, List<?> jsArgs) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
        }
        ReactContext.JsReceiver js = reactContext.getJsReceiver();
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        int callbacks = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                final int index = callbacks++;
                // This callback can be invoked repeatedly, and each call reaches JS; React
                // Native's callback throws on a second invocation.
                args[i] = (Callback) values -> js.receive("callback", index, null,
                        values.length == 1 ? values[0] : java.util.Arrays.asList(values));
            } else if (types[i] == Promise.class) {
                args[i] = new JsPromise(js);
            } else {
                // JS arguments that are absent become null here, whereas React Native rejects a
                // call with the wrong argument count.
                args[i] = fromJs(types[i], next < jsArgs.size() ? jsArgs.get(next++) : null);
            }
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    private static Object fromJs(Class<?> type, Object value) {
        if (type == ReadableMap.class) {
            return value == null ? null : WritableNativeMap.from((Map<?, ?>) value);
        }
        if (type == ReadableArray.class) {
            return value == null ? null : WritableNativeArray.from((List<?>) value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return (Boolean) value;
        }
        return value;
    }

    /** Creates the native view that JS names, in the current activity. */
    public View createView(String name) {
        return viewManagers.get(name).createView(new ThemedReactContext(reactContext, reactContext.getCurrentActivity()));
    }

    @SuppressWarnings("unchecked")
    public void dropView(String name, View view) {
        viewManagers.get(name).onDropViewInstance(view);
    }

    /**
     * Every resolve or reject reaches JS; React Native's promise ignores any call after the first.
     */
    private static final class JsPromise implements Promise {
        private final ReactContext.JsReceiver js;

        JsPromise(ReactContext.JsReceiver js) {
            this.js = js;
        }

        @Override public void resolve(Object value) { js.receive("resolve", -1, null, value); }
        @Override public void reject(String code, String message) { js.receive("reject", -1, code, message); }
        @Override public void reject(String code, Throwable throwable) { js.receive("reject", -1, code, String.valueOf(throwable)); }
        @Override public void reject(Throwable throwable) { js.receive("reject", -1, null, String.valueOf(throwable)); }
        @Override public void reject(String message) { js.receive("reject", -1, null, message); }
    }
}
