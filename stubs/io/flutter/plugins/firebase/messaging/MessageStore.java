// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingStore, which keeps the last 100 notification messages in shared
// preferences (each as JSON under its message id, with the list of ids).
package io.flutter.plugins.firebase.messaging;

import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public final class MessageStore {
    private static final String PREFERENCES = "io.flutter.plugins.firebase.messaging";
    private static final String IDS = "notification_ids";
    private static final int MAX_MESSAGES = 100;
    private static MessageStore store;

    public static synchronized MessageStore getInstance() {
        if (store == null) {
            store = new MessageStore();
        }
        return store;
    }

    private SharedPreferences preferences() {
        return AppContextHolder.context.getSharedPreferences(PREFERENCES, 0);
    }

    public synchronized void store(RemoteMessage message) {
        String id = message.getMessageId();
        SharedPreferences preferences = preferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(id, new JSONObject(MessagingUtils.toMap(message)).toString());
        // The ids are kept as one comma-ended list; past 100 the oldest message is dropped.
        String ids = preferences.getString(IDS, "") + id + ",";
        String[] all = ids.split(",");
        if (all.length > MAX_MESSAGES) {
            editor.remove(all[0]);
            ids = ids.substring(all[0].length() + 1);
        }
        editor.putString(IDS, ids).apply();
    }
}
