// Stand-in for the React Native host's part under Robolectric: boots the app, plays the JS side.
package com.brasarix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brasarix.firmailpro.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The JS side of the app: calls native modules by name and records what they hand back. */
public final class Host {
    /** One thing the JS side received: a callback's arguments, a promise result or an event. */
    public static final class Msg {
        public final String kind;
        public final int index;
        public final String name;
        public final Object value;

        Msg(String kind, int index, String name, Object value) {
            this.kind = kind;
            this.index = index;
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("kind", kind);
            if (index >= 0) json.put("index", index);
            if (name != null) json.put("name", name);
            json.put("value", value);
            return String.valueOf(JSONObject.wrap(json));
        }
    }

    public final List<Msg> messages = new CopyOnWriteArrayList<>();
    public final ReactInstanceManager bridge;
    public MainActivity activity;

    private Host(ReactInstanceManager bridge) {
        this.bridge = bridge;
    }

    /** Installs the device stand-ins, lets bindService create real services, starts MainActivity and the bridge. */
    public static Host boot() {
        com.brasarix.keystore.AndroidKeyStoreProvider.install();
        com.brasarix.media.MediaStoreStandIn.install();
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, MqttService.class));
        Host host = new Host(((ReactApplication) app).getReactNativeHost().getReactInstanceManager());
        host.bridge.attachJsReceiver((kind, index, name, value) ->
                host.messages.add(new Msg(kind, index, name, toJava(value))));
        host.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return host;
    }

    private static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(toJava(item));
            return list;
        }
        return value;
    }

    /** Calls a module method; waits (at most 10 s) for its first answer when it takes a Callback or Promise. */
    public Msg call(String module, String method, Object... jsArgs) {
        List<Msg> answers = calls(module, method, jsArgs);
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Like call, but returns every answer that came back. */
    public List<Msg> calls(String module, String method, Object... jsArgs) {
        int start = messages.size();
        try {
            bridge.callNativeMethod(module, method, Arrays.asList(jsArgs));
        } catch (Exception e) {
            throw new RuntimeException(module + "." + method + " threw", e);
        }
        if (answers(module, method)) {
            pump(() -> !answersSince(start).isEmpty(), 10_000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return answersSince(start);
    }

    private boolean answers(String module, String method) {
        for (Method m : bridge.getModule(module).getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                for (Class<?> type : m.getParameterTypes()) {
                    if (type == Callback.class || type == Promise.class) return true;
                }
            }
        }
        return false;
    }

    private List<Msg> answersSince(int start) {
        List<Msg> answers = new ArrayList<>();
        for (Msg m : messages.subList(start, messages.size())) {
            if (!m.kind.equals("event")) answers.add(m);
        }
        return answers;
    }

    public List<Msg> events(String name) {
        List<Msg> events = new ArrayList<>();
        for (Msg m : messages) {
            if (m.kind.equals("event") && m.name.equals(name)) events.add(m);
        }
        return events;
    }

    /** Turns the main looper until cond holds or ms pass; returns cond. */
    public static boolean pump(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /** FileProvider keeps its roots in a static map, while each Robolectric test has another storage folder. */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }
}
