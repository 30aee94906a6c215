// The start example: boots the app under Robolectric and plays the JS side from a JSON script.
// Run: mvn -q test -Dtest=Start -Dscript=examples/sdk.json   (not a test: surefire runs it only when named)
package com.brasarix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brasarix.host.Host;

import org.eclipse.paho.android.service.MqttService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Matches a whole argument such as $3.a[0].b: group 1 is the step number counting from 1, and
     * group 2 is the chain of .name and [index] parts that resolve applies.
     */
    private static final Pattern REF = Pattern.compile("\\$(\\d+)((?:\\.\\w+|\\[\\d+\\])*)");
    /**
     * One entry for each step, null when the step gave nothing or failed, so $N always refers to
     * step N.
     */
    private final List<Object> answers = new ArrayList<>();
    private Host host;
    /**
     * Index of the next host message to print; printMessages moves it on so each message is
     * printed once.
     */
    private int printed;
    /**
     * Open screens in start order with their last printed description; the last key is the screen
     * that click acts on.
     */
    private final Map<Activity, String> screens = new LinkedHashMap<>();
    /**
     * Same keys as screens, kept so a finishing screen can be taken through pause, stop and
     * destroy.
     */
    private final Map<Activity, ActivityController<?>> controllers = new LinkedHashMap<>();
    /**
     * Counts already reported, so printDevice prints only what is new since the previous step.
     */
    private int toasts;
    private int notifications;
    private int sentBroadcasts;

    @Test
    public void run() throws Exception {
        host = Host.boot();
        // Files are copied before any step runs, so screens the script starts can list them.
        if (System.getProperty("storage") != null) copyToExternalStorage(Paths.get(System.getProperty("storage")));
        // The script is a JSON array of step objects read as UTF-8; each step's kind is picked by
        // the first of the keys below that it contains.
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("script")).toPath()), "UTF-8"));
        for (int i = 0; i < steps.length(); i++) {
            Map<String, Object> step = (Map<String, Object>) toJava(steps.getJSONObject(i));
            // Arguments are resolved before the step runs, so $N can only name earlier steps; a
            // missing args gives an empty list.
            List<Object> args = (List<Object>) resolve(step.getOrDefault("args", new ArrayList<>()));
            Object answer = null;
            try {
                if (step.containsKey("call")) {
                    // call is Module.method, split into [Module, method]; the answer is the
                    // message value, and its printing is left to printMessages.
                    String[] name = ((String) step.get("call")).split("\\.");
                    Host.Msg msg = host.call(name[0], name[1], args.toArray());
                    answer = msg == null ? null : msg.value;
                } else if (step.containsKey("static")) {
                    // A static call's answer is printed here, since it produces no host message.
                    answer = callStatic((String) step.get("static"), args);
                    print(i, "static", answer);
                } else if (step.containsKey("start")) {
                    // Extras are resolved too, so a value from an earlier answer can be passed to
                    // a screen.
                    answer = startScreen((String) step.get("start"), (Map<String, Object>) resolve(step.get("extras")));
                } else if (step.containsKey("tap")) {
                    // {"tap": "notification"}: the user taps the latest posted notification
                    List<Notification> posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
                    // The last notification in the list is the one tapped; with none posted the
                    // get throws, and the catch below prints that as an error.
                    posted.get(posted.size() - 1).contentIntent.send();
                    // A fixed 500 ms pump lets what the tap started, such as a JS event, happen
                    // before printing.
                    Host.pump(() -> false, 500);
                } else if (step.containsKey("result")) {
                    // {"result": -1}: the screen that MainActivity started (e.g. a share) answers with that result code
                    shadowOf(host.activity).callOnActivityResult(0, ((Number) step.get("result")).intValue(), null);
                } else if (step.containsKey("view")) {
                    // {"view": "RNTVideoView"}: JS mounts the native view, then drops it
                    String name = (String) step.get("view");
                    // The view is printed both while mounted and after being dropped, so a change
                    // such as a video stopping shows.
                    View view = host.bridge.createView(name);
                    print(i, "view", describe(view));
                    host.bridge.dropView(name, view);
                    print(i, "dropped", describe(view));
                } else if (step.containsKey("click")) {
                    // {"click": "file_name", "index": 0}: the user taps the index-th view with that id on the latest screen
                    click((String) step.get("click"), ((Number) step.getOrDefault("index", 0)).intValue());
                } else if (step.containsKey("wait")) {
                    long ms = ((Number) step.get("wait")).longValue();
                    // Pumps the whole wait, capped at 60 000 ms, starting any newly requested
                    // service at each check so a download can run during the wait.
                    Host.pump(() -> {
                        startServices();
                        return false;
                    }, Math.min(ms, 60_000));
                }
            } catch (Exception e) {
                // A failing step prints the wrapped cause when there is one, as from a reflective
                // call, and the loop goes on to the next step.
                print(i, "error", String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
            answers.add(answer);
            // Per step the output order is: host messages, then started services, then device
            // changes, then screen changes.
            printMessages(i);
            startServices();
            printDevice(i);
            printScreens(i);
        }
    }

    /** -Dstorage=DIR: the files a user has on the device, put into its external storage. */
    private static void copyToExternalStorage(Path from) throws IOException {
        // Each path under from maps to the same relative path under external storage; Files.walk
        // lists a directory before its contents, so parents exist before a file is copied.
        Path to = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void printMessages(int step) {
        for (; printed < host.messages.size(); printed++) {
            // Splices the step number into the message's JSON by dropping its leading brace, e.g.
            // {"a":1} becomes {"step":3,"a":1}.
            System.out.println("{\"step\":" + (step + 1) + "," + host.messages.get(printed).toString().substring(1));
        }
    }

    /** What the step left on the device: toasts, notifications, started activities, broadcasts. */
    private void printDevice(int step) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Only the latest toast text is printed, so two toasts in one step show as one line.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print(step, "toast", ShadowToast.getTextOfLatestToast());
        }
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Any change in the count prints the whole list as title / text pairs.
        if (posted.size() != notifications) {
            List<Object> shown = new ArrayList<>();
            for (Notification n : posted) {
                shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            notifications = posted.size();
            print(step, "notifications", shown);
        }
        // One started activity from the application and one from MainActivity are taken each step.
        for (Intent started : new Intent[]{shadowOf(app).getNextStartedActivity(), shadowOf(host.activity).getNextStartedActivity()}) {
            if (started != null) print(step, "started", started.toUri(0));
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Each broadcast is printed once, in the order sent.
        for (; sentBroadcasts < broadcasts.size(); sentBroadcasts++) {
            print(step, "broadcast", broadcasts.get(sentBroadcasts).toUri(0));
        }
    }

    private static Object describe(View view) {
        // Insertion order keeps class first in the printed JSON.
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("class", view.getClass().getSimpleName());
        if (view instanceof VideoView) {
            v.put("uri", shadowOf((VideoView) view).getVideoURIString());
            v.put("playing", shadowOf((VideoView) view).getCurrentVideoState() == ShadowVideoView.START);
        }
        return v;
    }

    private static void print(int step, String kind, Object value) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("step", step + 1);
        json.put("kind", kind);
        json.put("value", value);
        // JSONObject.wrap turns the map and any nested maps and lists into JSON; the step is
        // printed counting from 1.
        System.out.println(JSONObject.wrap(json));
    }

    /** A public static call: byte[] arguments come as Base64; out-objects are made from the parameter types. */
    private static Object callStatic(String name, List<Object> args) throws Exception {
        // name is a full class name plus a method name, split at the last dot, so a.b.C.m gives
        // class a.b.C and method m.
        int dot = name.lastIndexOf('.');
        Class<?> type = Class.forName(name.substring(0, dot));
        for (Method method : type.getMethods()) {
            // Methods are tried in getMethods order; the first static one with that name that uses
            // exactly the script's arguments is invoked.
            if (!method.getName().equals(name.substring(dot + 1)) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            Map<String, Object> result = new LinkedHashMap<>();
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                // Context parameters get the application and use no script argument.
                if (types[i] == android.content.Context.class) {
                    values[i] = RuntimeEnvironment.getApplication();
                } else if (types[i].isPrimitive() || types[i] == String.class || types[i] == byte[].class) {
                    // Primitive, String and byte[] parameters take script arguments in order; once
                    // they run out, the value passed to argument is null.
                    values[i] = argument(types[i], next < args.size() ? args.get(next++) : null);
                } else {
                    // Any other parameter is a new object from its no-argument constructor, which
                    // the call may fill in and which is reported afterwards.
                    values[i] = types[i].getDeclaredConstructor().newInstance();
                }
            }
            // If the count of used arguments differs, the next method is tried, e.g. two script
            // arguments against a method with three such parameters.
            if (next != args.size()) continue;
            result.put("return", fields(method.invoke(null, values)));
            for (Object value : values) {
                // After the call, each filled-in object that is not a String, byte[], Context or
                // java.* value is reported under its simple class name.
                if (value != null && !(value instanceof String) && !(value instanceof byte[])
                        && !(value instanceof android.content.Context) && !value.getClass().getName().startsWith("java.")) {
                    result.put(value.getClass().getSimpleName(), fields(value));
                }
            }
            return result;
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    private static Object argument(Class<?> type, Object value) {
        // Base64 without line breaks, the same form fields uses for byte arrays on the way out.
        if (type == byte[].class) return value == null ? null : Base64.decode((String) value, Base64.NO_WRAP);
        // JSON numbers can arrive as Integer, Long or Double, so they are narrowed through Number.
        if (type == int.class) return ((Number) value).intValue();
        if (type == long.class) return ((Number) value).longValue();
        if (type == boolean.class) return value;
        return value;
    }

    /** A bean's fields (byte[] as Base64), or the value itself. */
    private static Object fields(Object value) throws IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        if (value instanceof byte[]) return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        Map<String, Object> fields = new LinkedHashMap<>();
        // Only the class's own declared fields are read, with static ones skipped; nested objects
        // become nested maps.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            fields.put(field.getName(), fields(field.get(value)));
        }
        return fields;
    }

    /** Creates the services that the app started, as a device would; Robolectric itself creates the bound MqttService. */
    private static void startServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component and MqttService starts are taken off the queue without
            // being created here.
            if (started.getComponent() == null || started.getComponent().getClassName().equals(MqttService.class.getName())) continue;
            try {
                // create and then startCommand(0, 1) mirror a system start; a class that cannot be
                // loaded ends the run with IllegalStateException.
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void click(String id, int index) {
        Activity screen = null;
        // The last key of the insertion-ordered map is the most recently started screen that is
        // still open.
        for (Activity activity : screens.keySet()) screen = activity;
        List<View> found = new ArrayList<>();
        // The id name is looked up in the app's package, and only shown views count, so index
        // picks among visible views.
        findViews(screen.getWindow().getDecorView(), screen.getResources().getIdentifier(id, "id", screen.getPackageName()), found);
        View view = found.get(index);
        View item = view;
        // When the view has no click listener, climbs its parents until the child directly inside
        // an AdapterView, which is the row holding the view.
        while (!view.hasOnClickListeners() && item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        // A row inside a list gets an item click at its position, the call a tap on the row makes;
        // otherwise the view's own click runs.
        if (!view.hasOnClickListeners() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // A fixed 500 ms pump lets what the click started take effect before printing.
        Host.pump(() -> false, 500);
    }

    private static void findViews(View view, int id, List<View> found) {
        // Matches are added depth first, so index 0 is the first shown view with that id in layout
        // order.
        if (view.getId() == id && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findViews(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Prints each started screen again whenever what it shows has changed; a finished one is then destroyed. */
    private void printScreens(int step) {
        for (Iterator<Map.Entry<Activity, String>> it = screens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Activity, String> screen = it.next();
            Object now = describeScreen(screen.getKey());
            // String forms are compared, so the screen prints again only when something listed
            // changed; a new screen starts at "" and so always prints.
            if (!String.valueOf(now).equals(screen.getValue())) {
                screen.setValue(String.valueOf(now));
                print(step, "screen", now);
            }
            if (screen.getKey().isFinishing()) {
                // A finishing screen is destroyed and forgotten, so later clicks go to the screen
                // started before it.
                controllers.remove(screen.getKey()).pause().stop().destroy();
                it.remove();
            }
        }
    }

    private Object startScreen(String name, Map<String, Object> extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                Object v = e.getValue();
                // Booleans and numbers keep their kind, with numbers put as int (1.5 becomes 1);
                // anything else is put as a string.
                if (v instanceof Boolean) intent.putExtra(e.getKey(), (Boolean) v);
                else if (v instanceof Number) intent.putExtra(e.getKey(), ((Number) v).intValue());
                else intent.putExtra(e.getKey(), String.valueOf(v));
            }
        }
        ActivityController<?> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup();
        Activity activity = (Activity) controller.get();
        // A 1 s pump lets startup work show in the first description.
        Host.pump(() -> false, 1000);
        // The empty value makes the next printScreens print this screen.
        screens.put(activity, "");
        controllers.put(activity, controller);
        return describeScreen(activity);
    }

    private static Map<String, Object> describeScreen(Activity activity) {
        Map<String, Object> screen = new LinkedHashMap<>();
        screen.put("activity", activity.getClass().getName());
        List<Object> views = new ArrayList<>();
        listViews(activity.getWindow().getDecorView(), views, false);
        screen.put("views", views);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing whose context unwraps to this activity are listed; if
            // there are several, the last one is kept under dialog.
            if (dialog.isShowing() && ownedBy(dialog.getContext(), activity)) {
                List<Object> dialogViews = new ArrayList<>();
                listViews(dialog.getWindow().getDecorView(), dialogViews, true);
                screen.put("dialog", dialogViews);
            }
        }
        screen.put("finishing", activity.isFinishing());
        screen.put("resultCode", shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        screen.put("result", result == null ? null : String.valueOf(result.getExtras()));
        return screen;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, until it reaches the
     * activity or a context that wraps nothing.
     */
    private static boolean ownedBy(Context context, Activity activity) {
        while (context != activity && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /** Views with an id of the app's (of the framework's too for a dialog's texts and bars). */
    private static void listViews(View view, List<Object> out, boolean dialog) {
        boolean framework = dialog && (view instanceof TextView || view instanceof ProgressBar);
        // App resource ids start with package byte 0x7f, so ids above 0x7f000000 are the app's;
        // framework ids lie below and are kept only for texts and progress bars in a dialog.
        if (view.getId() != View.NO_ID && (view.getId() > 0x7f000000 || framework)) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("id", view.getResources().getResourceEntryName(view.getId()));
            v.put("class", view.getClass().getSimpleName());
            if (view instanceof TextView) v.put("text", ((TextView) view).getText().toString());
            if (view instanceof ProgressBar) v.put("progress", ((ProgressBar) view).getProgress());
            v.put("shown", view.isShown());
            out.add(v);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) listViews(((ViewGroup) view).getChildAt(i), out, dialog);
        }
    }

    /** "$3.a[0].b" stands for that part of step 3's answer. */
    private Object resolve(Object value) {
        if (value instanceof String) {
            Matcher m = REF.matcher((String) value);
            if (!m.matches()) return value;
            // Step numbers count from 1, so $1 reads answers index 0.
            Object current = answers.get(Integer.parseInt(m.group(1)) - 1);
            // Walks the chain, where .name reads a map key and [n] a list element: $2.items[0]
            // takes step 2's answer, its items entry, then element 0.
            Matcher part = Pattern.compile("\\.(\\w+)|\\[(\\d+)\\]").matcher(m.group(2));
            while (part.find()) {
                current = part.group(1) != null ? ((Map<?, ?>) current).get(part.group(1))
                        : ((List<?>) current).get(Integer.parseInt(part.group(2)));
            }
            return current;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            // Maps and lists are rebuilt with every element resolved, so a reference can sit at
            // any depth.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), resolve(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(resolve(item));
            return list;
        }
        return value;
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL becomes null; numbers, strings and booleans pass through as the JSON
        // parser made them.
        return json == JSONObject.NULL ? null : json;
    }
}
