// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingBackgroundService, the service that hands messages arriving while the app
// is in the background to the page's background handler (its work loop is unnamed.TaskRunner kind
// 4). Messages that come before the background side has started wait in waitingIntents.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FlutterFirebaseMessagingBackgroundService extends JobIntentService {
    private static final int JOB_ID = 2020;
    /** Intents waiting for the background side to start. */
    public static final List waitingIntents = Collections.synchronizedList(new LinkedList());
    /** The background side; set up when the service is made or the page starts it. */
    public static FlutterFirebaseMessagingBackgroundExecutor backgroundExecutor;

    public static void enqueueMessageProcessing(Context context, Intent intent, boolean highPriority) {
        enqueueWork(context, FlutterFirebaseMessagingBackgroundService.class, JOB_ID, intent, highPriority);
    }

    /** Starts the background side with the page's dispatcher handle (Messaging#startBackgroundIsolate). */
    public static synchronized void startBackgroundIsolate(long callbackHandle) {
        if (backgroundExecutor == null) {
            backgroundExecutor = new FlutterFirebaseMessagingBackgroundExecutor();
        }
        backgroundExecutor.startBackgroundIsolate(callbackHandle);
    }

    /** The background side is ready: the waiting messages go to it in order. */
    static void onInitialized() {
        Log.i("FLTFireMsgService", "FlutterFirebaseMessagingBackgroundService started!");
        synchronized (waitingIntents) {
            for (Object intent : waitingIntents) {
                backgroundExecutor.executeDartCallbackInBackgroundIsolate((Intent) intent, null);
            }
            waitingIntents.clear();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppContextHolder.context == null) {
            AppContextHolder.context = getApplicationContext();
        }
        synchronized (FlutterFirebaseMessagingBackgroundService.class) {
            if (backgroundExecutor == null) {
                backgroundExecutor = new FlutterFirebaseMessagingBackgroundExecutor();
            }
        }
        backgroundExecutor.startBackgroundIsolate();
    }
}
