package com.landebex.lafz;

import static org.robolectric.Shadows.shadowOf;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.MethodResult;

/**
 * The host for the start command (bin/start): starts MainActivity under Robolectric, with this
 * class in the page's place, sends it the channel calls listed in the file named by -Dhost.calls
 * (one per line: channel method [JSON arguments]; a string "b64:..." is sent as bytes; "intent
 * ACTION [JSON extras]" delivers an intent to MainActivity, "-" for no action; "pinned" lists the
 * pinned shortcuts) and prints
 * each reply and each call the host makes to the page. Every outside server is the local one of
 * LocalHosts, serving the files under -Dhost.serve (DIR/host/path). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() throws Exception {
        LocalHosts.install();
        if (!System.getProperty("host.serve", "").isEmpty()) LocalHosts.root = new File(System.getProperty("host.serve"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("MainActivity started; channels: " + activity.flutterEngine.channels.keySet());
        activity.flutterEngine.pageListener = (channel, call, callback) ->
                System.out.println("page <- " + channel + " " + call.method + " " + JSONObject.wrap(call.arguments));
        String calls = System.getProperty("host.calls");
        if (calls == null || calls.isEmpty()) return;
        for (String line : Files.readAllLines(new File(calls).toPath())) {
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
            Object args = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            String[] reply = new String[1];
            activity.flutterEngine.send(parts[0], parts[1], args, new MethodResult() {
                public void success(Object result) {
                    reply[0] = "success " + JSONObject.wrap(result);
                }

                public void error(String code, String message, Object details) {
                    reply[0] = "error " + code + " " + message;
                }

                public void notImplemented() {
                    reply[0] = "not implemented";
                }
            });
            for (long end = System.currentTimeMillis() + 120_000; reply[0] == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println(parts[0] + " " + parts[1] + " -> " + (reply[0] == null ? "no reply" : reply[0]));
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
