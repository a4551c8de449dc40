/*
 * Delivers push broadcasts the way Google Play services and Firebase send them, then follows them
 * through the messaging plugin to the page's channel. In the foreground a message reaches the page
 * right away and its id is stored. In the background the broadcast starts the background service,
 * which queues the message until the background side reports it is initialized, then hands it over
 * with the stored callback handle. The plugin keeps static state: the background executor, the
 * queued intents, an observable value and the app context. An @After method clears all of it so
 * one test's service cannot leak into the next.
 */
package com.landebex.lafz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugins.firebase.messaging.AppContextHolder;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingService;
import io.flutter.plugins.firebase.messaging.MessagingPlugin;
import io.flutter.plugins.firebase.messaging.ObservableValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import unnamed.FlutterEngine;
import unnamed.MethodCall;
import unnamed.MethodResult;

/** Push messages (issue 19), delivered as Google Play services and Firebase deliver them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push broadcast: a notification message with one data pair. */
    private static Intent push(String id, String priority) {
        // The extras follow the push broadcast format: message id, sender, priority, the gcm.n.*
        // keys that form the notification part, and "song" as the one data pair.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", id).putExtra("from", "1234").putExtra("google.priority", priority)
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Hello").putExtra("song", "abc");
    }

    /** The page's calls on the messaging channel with the given method. */
    private static List<MethodCall> page(FlutterEngine engine, String method) {
        List<MethodCall> calls = Collections.synchronizedList(new ArrayList<>());
        // Replaces the engine's page listener, so only one method is collected per engine at a
        // time; the list is synchronized because calls can arrive from other threads.
        engine.pageListener = (channel, call, reply) -> {
            if (channel.equals(MessagingPlugin.CHANNEL) && call.method.equals(method)) calls.add(call);
        };
        return calls;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds, running main-thread work between
        // checks.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Used where a call's answer does not matter to the test.
     */
    private static final MethodResult IGNORE = new MethodResult() {
        public void success(Object result) {}
        public void error(String code, String message, Object details) {}
        public void notImplemented() {}
    };

    @After
    public void resetThePluginsStaticState() {
        // Clearing these static fields lets the next test start with no background executor, no
        // queued intents and no held context.
        FlutterFirebaseMessagingBackgroundService.backgroundExecutor = null;
        FlutterFirebaseMessagingBackgroundService.waitingIntents.clear();
        ObservableValue.instance = null;
        AppContextHolder.context = null;
    }

    @Test
    public void messageInTheForegroundReachesThePageAndIsStored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MethodCall> calls = page(activity.flutterEngine, "Messaging#onMessage");
        app.sendBroadcast(push("fg1", "normal"));
        waitFor(() -> calls.stream().anyMatch(c -> "fg1".equals(((Map) c.arguments).get("messageId"))));
        Map message = (Map) calls.get(calls.size() - 1).arguments;
        assertEquals("abc", ((Map) message.get("data")).get("song"));
        assertEquals("Hello", ((Map) message.get("notification")).get("title"));
        // Handled message ids are appended to the plugin's preferences with a trailing comma, so
        // "fg1," shows this id was stored.
        assertTrue(app.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0)
                .getString("notification_ids", "").contains("fg1,"));
    }

    @Test
    public void messageInTheBackgroundWaitsForTheBackgroundHandlerAndReachesIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> handles = new HashMap<>();
        handles.put("pluginCallbackHandle", 11L);
        handles.put("userCallbackHandle", 22L);
        // Stores the two callback handles; 22 is the one the background message later carries as
        // userCallbackHandle.
        activity.flutterEngine.send(MessagingPlugin.CHANNEL, "Messaging#startBackgroundIsolate", handles, IGNORE);
        // The app leaves the front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A cached importance makes the app count as not in the foreground, so the next message
        // takes the background path.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        app.sendBroadcast(push("bg1", "high"));
        // A one-element array lets the lambda inside `waitFor` hand the started intent back out.
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null);
        // The service is built with the intent the broadcast started and is given start id 1.
        ServiceController<FlutterFirebaseMessagingBackgroundService> service =
                Robolectric.buildService(FlutterFirebaseMessagingBackgroundService.class, start[0]).create().startCommand(0, 1);
        // Queued until the background side says it is ready.
        waitFor(() -> FlutterFirebaseMessagingBackgroundService.waitingIntents.size() == 1);

        List<MethodCall> handled = Collections.synchronizedList(new ArrayList<>());
        FlutterEngine background = FlutterFirebaseMessagingBackgroundService.backgroundExecutor.engine;
        // Answering success lets each delivery to the background side complete.
        background.pageListener = (channel, call, reply) -> {
            handled.add(call);
            if (reply != null) reply.success(null);
        };
        background.send(FlutterFirebaseMessagingBackgroundExecutor.CHANNEL, "MessagingBackground#initialized", null, IGNORE);
        // This assertion does not wait, so the queued message must be handed over while the
        // initialized call is handled.
        assertEquals(1, handled.size());
        assertEquals("MessagingBackground#onMessage", handled.get(0).method);
        assertEquals(22L, ((Map) handled.get(0).arguments).get("userCallbackHandle"));
        assertEquals("bg1", ((Map) ((Map) handled.get(0).arguments).get("message")).get("messageId"));

        // Once ready, the next one goes straight to the handler and the service then stops.
        app.sendBroadcast(push("bg2", "high"));
        waitFor(() -> (start[0] = shadowOf(app).getNextStartedService()) != null);
        // The same service gets the new intent with start id 2, as a second start of a running
        // service would.
        service.withIntent(start[0]).startCommand(0, 2);
        waitFor(() -> handled.size() == 2);
        assertEquals("bg2", ((Map) ((Map) handled.get(1).arguments).get("message")).get("messageId"));
        // Once the queue is empty and the message is handled, the service stops itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void newTokenReachesThePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<MethodCall> calls = page(activity.flutterEngine, "Messaging#onTokenRefresh");
        FlutterFirebaseMessagingService service = Robolectric.buildService(FlutterFirebaseMessagingService.class).create().get();
        // A NEW_TOKEN intent handled by the messaging service sends the token string itself to the
        // page as the arguments of onTokenRefresh.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
        waitFor(() -> calls.stream().anyMatch(c -> "token-2".equals(c.arguments)));
    }
}
