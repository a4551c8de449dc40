// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingUtils, the foreground test and the message-to-map conversion the page gets.
package io.flutter.plugins.firebase.messaging;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;

public final class MessagingUtils {
    /** True while the screen is unlocked and this app's process is the foreground one. */
    public static boolean isAppForeground(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /** The message as the page reads it: ids, sender, data, times and the notification part. */
    public static HashMap toMap(RemoteMessage message) {
        HashMap<String, Object> map = new HashMap<>();
        putIfSet(map, "messageId", message.getMessageId());
        putIfSet(map, "from", message.getFrom());
        putIfSet(map, "collapseKey", message.getCollapseKey());
        putIfSet(map, "messageType", message.getMessageType());
        map.put("data", new HashMap<>(message.getData()));
        map.put("sentTime", message.getSentTime());
        map.put("ttl", message.getTtl());
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            HashMap<String, Object> shown = new HashMap<>();
            putIfSet(shown, "title", notification.getTitle());
            putIfSet(shown, "body", notification.getBody());
            // Only the channel, click action, icon, tag and image URL are kept here, while the
            // plugin's own map also gives further Android fields such as color and sound.
            HashMap<String, Object> android = new HashMap<>();
            putIfSet(android, "channelId", notification.getChannelId());
            putIfSet(android, "clickAction", notification.getClickAction());
            putIfSet(android, "smallIcon", notification.getIcon());
            putIfSet(android, "tag", notification.getTag());
            if (notification.getImageUrl() != null) {
                android.put("imageUrl", notification.getImageUrl().toString());
            }
            shown.put("android", android);
            map.put("notification", shown);
        }
        return map;
    }

    private static void putIfSet(HashMap<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
