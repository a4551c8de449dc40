// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingReceiver, which gets each push message as Google Play services broadcasts
// it (action com.google.android.c2dm.intent.RECEIVE) and hands it on through unnamed.DeferredTask
// kind 7 off the main thread.
package io.flutter.plugins.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DeferredTask;

public class FlutterFirebaseMessagingReceiver extends BroadcastReceiver {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /** Notification messages by message id. */
    public static final HashMap notifications = new HashMap();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppContextHolder.context == null) {
            Context app = context.getApplicationContext();
            AppContextHolder.context = app != null ? app : context;
        }
        if (intent.getExtras() == null) {
            Log.d("FLTFireMsgReceiver", "broadcast received but intent contained no extras to process RemoteMessage. Operation cancelled.");
            return;
        }
        RemoteMessage message = new RemoteMessage(intent.getExtras());
        if (message.getNotification() != null) {
            synchronized (notifications) {
                notifications.put(message.getMessageId(), message);
            }
        }
        EXECUTOR.execute(new DeferredTask(7, message, context, goAsync()));
    }
}
