package com.landebex.lafz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.MethodResult;

/**
 * The host for the start command (bin/start): starts MainActivity under Robolectric, with this
 * class in the page's place, sends it the channel calls listed in the file named by -Dhost.calls
 * (one per line: channel method [JSON arguments]; a string "b64:..." is sent as bytes; "intent
 * ACTION [JSON extras]" delivers an intent to MainActivity, "-" for no action; "pinned" lists the
 * pinned shortcuts; "result REQUEST ok|cancel [JSON extras]" answers a screen MainActivity started
 * for a result; a call ending in "&" is not waited for) and prints
 * each reply, each call the host makes to the page, each screen MainActivity starts, and each service the app starts, which it runs.
 * Every outside server is the local one of LocalHosts, on port -Dhost.port (0: a free one), whose address it prints first, serving
 * the files under -Dhost.serve (DIR/host/path?query, else DIR/host/path). The shared storage is target/sdcard. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    int startId;

    @Test
    public void run() throws Exception {
        LocalHosts.install(Integer.getInteger("host.port", 0));
        System.out.println("local server " + LocalHosts.base);
        // Shared storage, as on a device: the statuses are read from its WhatsApp folders.
        File sdcard = ShadowEnvironment.addExternalDir(new File("target/sdcard").getAbsolutePath());
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        if (!System.getProperty("host.serve", "").isEmpty()) LocalHosts.root = new File(System.getProperty("host.serve"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("MainActivity started; channels: " + activity.flutterEngine.channels.keySet());
        activity.flutterEngine.pageListener = (channel, call, callback) ->
                System.out.println("page <- " + channel + " " + call.method + " " + JSONObject.wrap(call.arguments));
        String calls = System.getProperty("host.calls");
        if (calls == null || calls.isEmpty()) return;
        int[] pending = new int[1];
        for (String line : Files.readAllLines(new File(calls).toPath())) {
            runServices(activity);
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("intent")) {
                // intent ACTION [JSON extras]: the intent reaches the running MainActivity.
                Intent intent = new Intent(parts.length > 1 && !parts[1].equals("-") ? parts[1] : null);
                Object extras = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
                if (extras instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) intent.putExtra((String) e.getKey(), String.valueOf(e.getValue()));
                }
                controller.newIntent(intent);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("intent " + intent.toUri(0) + " delivered");
                continue;
            }
            if (parts[0].equals("pinned")) {
                for (ShortcutInfo shortcut : activity.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                    System.out.println("pinned " + shortcut.getId() + " \"" + shortcut.getShortLabel() + "\" " + shortcut.getIntent().toUri(0));
                }
                continue;
            }
            if (parts[0].equals("result")) {
                // result REQUEST ok|cancel [JSON extras]: the screen started for that request answers.
                Intent data = new Intent();
                Object extras = parts.length > 2 && parts[2].contains("{") ? toJava(new JSONTokener(parts[2].substring(parts[2].indexOf('{'))).nextValue()) : null;
                if (extras instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) data.putExtra((String) e.getKey(), String.valueOf(e.getValue()));
                }
                boolean ok = parts.length > 2 && parts[2].startsWith("ok");
                activity.onActivityResult(Integer.parseInt(parts[1]), ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, ok ? data : null);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            // A call that ends in "&" is not waited for: its reply is printed when it comes.
            boolean wait = !line.endsWith("&");
            if (!wait) parts = line.substring(0, line.length() - 1).trim().split("\\s+", 3);
            Object args = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            String label = parts[0] + " " + parts[1] + " -> ";
            boolean[] replied = new boolean[1];
            pending[0]++;
            activity.flutterEngine.send(parts[0], parts[1], args, new MethodResult() {
                void print(String reply) {
                    replied[0] = true;
                    pending[0]--;
                    System.out.println(label + reply);
                }

                public void success(Object result) {
                    print("success " + JSONObject.wrap(result));
                }

                public void error(String code, String message, Object details) {
                    print("error " + code + " " + message);
                }

                public void notImplemented() {
                    print("not implemented");
                }
            });
            if (wait && !runUntil(activity, 120_000, () -> replied[0])) System.out.println(label + "no reply");
        }
        runUntil(activity, 10_000, () -> pending[0] == 0);
    }

    /** Runs the app, with the services it starts, until done or the time is up; answers done. */
    boolean runUntil(MainActivity activity, long millis, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(10)) {
            runServices(activity);
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() >= end) return done.getAsBoolean();
        }
    }

    /**
     * Prints each screen MainActivity started (with the request code when started for a result), then runs the services the app
     * started, as Android would: one instance per service, each start a command.
     */
    @SuppressWarnings("unchecked")
    void runServices(MainActivity activity) throws Exception {
        for (ShadowActivity.IntentForResult opened; (opened = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent intent = opened.intent;
            String name = intent.getComponent() == null ? String.valueOf(intent.getAction()) : intent.getComponent().getClassName();
            System.out.println("activity " + name.substring(name.lastIndexOf('.') + 1) + " started"
                    + (opened.requestCode < 0 ? "" : " for result " + opened.requestCode) + ": " + intent.toUri(0));
        }
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            System.out.println("service " + name.substring(name.lastIndexOf('.') + 1) + " started: " + started.toUri(0));
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                services.put(name, service);
            }
            service.withIntent(started).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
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
        if (json instanceof String && ((String) json).startsWith("b64:")) {
            return Base64.decode(((String) json).substring(4), 0);
        }
        return json == JSONObject.NULL ? null : json;
    }
}
