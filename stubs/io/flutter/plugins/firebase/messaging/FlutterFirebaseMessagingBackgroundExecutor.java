// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingBackgroundExecutor. The plugin runs the page's background handler in a
// second Flutter engine; here that engine is the Flutter stand-in (unnamed.FlutterEngine), whose
// page side (whoever plays the Dart part) answers on the channel
// "plugins.flutter.io/firebase_messaging_background": it calls MessagingBackground#initialized when
// ready and gets each message through MessagingBackground#onMessage.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.FlutterEngine;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.MethodHandler;
import unnamed.MethodResult;

public final class FlutterFirebaseMessagingBackgroundExecutor implements MethodHandler {
    public static final String CHANNEL = "plugins.flutter.io/firebase_messaging_background";
    /** The preferences that keep the page's handles (read also by unnamed.TaskRunner kind 4). */
    public static final String PREFERENCES = "io.flutter.firebase.messaging.callback";
    /** Whether the background side has said it is ready. */
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public FlutterEngine engine;
    private MethodChannel channel;

    private static SharedPreferences preferences() {
        return AppContextHolder.context.getSharedPreferences(PREFERENCES, 0);
    }

    /** Keeps the page's handles: the dispatcher that starts the background side and the user's handler. */
    public static void setCallbackHandles(long dispatcherHandle, long userHandle) {
        preferences().edit().putLong("callback_handle", dispatcherHandle).putLong("user_callback_handle", userHandle).apply();
    }

    /** Starts the background side with the stored dispatcher handle, when the page has set one. */
    public void startBackgroundIsolate() {
        if (!ready.get()) {
            long handle = preferences().getLong("callback_handle", 0L);
            if (handle != 0L) {
                startBackgroundIsolate(handle);
            }
        }
    }

    public synchronized void startBackgroundIsolate(long callbackHandle) {
        if (engine != null) {
            return;
        }
        Log.i("FLTFireBGExecutor", "Starting the background side for handle " + callbackHandle);
        engine = new FlutterEngine();
        channel = new MethodChannel(engine, CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if ("MessagingBackground#initialized".equals(call.method)) {
            ready.set(true);
            FlutterFirebaseMessagingBackgroundService.onInitialized();
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Hands the message in the intent (the "notification" extra, a marshalled RemoteMessage) to the
     * page's background handler; the latch, if any, is counted down when the page answers.
     */
    public void executeDartCallbackInBackgroundIsolate(Intent intent, final CountDownLatch latch) {
        if (channel == null) {
            Log.i("FLTFireBGExecutor", "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        MethodResult result = latch == null ? null : new MethodResult() {
            @Override
            public void success(Object value) {
                latch.countDown();
            }

            @Override
            public void error(String code, String message, Object details) {
                latch.countDown();
            }

            @Override
            public void notImplemented() {
                latch.countDown();
            }
        };
        byte[] bytes = intent.getByteArrayExtra("notification");
        if (bytes == null) {
            Log.e("FLTFireBGExecutor", "RemoteMessage instance not found in Intent.");
            if (latch != null) {
                latch.countDown();
            }
            return;
        }
        Parcel parcel = Parcel.obtain();
        RemoteMessage message;
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            message = RemoteMessage.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("userCallbackHandle", preferences().getLong("user_callback_handle", 0L));
        arguments.put("message", MessagingUtils.toMap(message));
        channel.invokeMethod("MessagingBackground#onMessage", arguments, result);
    }
}
