// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingPlugin, reduced to what the host needs: the channel
// "plugins.flutter.io/firebase_messaging" on the page's engine (the Flutter stand-in), the observers
// (unnamed.MessagingCallback) that pass foreground messages and new tokens to the page, and the
// page's Messaging#startBackgroundIsolate, which registers its background handler.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;

import unnamed.FlutterEngine;
import unnamed.MessagingCallback;
import unnamed.MethodCall;
import unnamed.MethodChannel;
import unnamed.MethodHandler;
import unnamed.MethodResult;

public final class MessagingPlugin implements MethodHandler {
    public static final String CHANNEL = "plugins.flutter.io/firebase_messaging";
    public final MethodChannel channel;

    /** Attaches the plugin to the page's engine; call on the main thread. */
    public MessagingPlugin(Context context, FlutterEngine engine) {
        AppContextHolder.context = context.getApplicationContext();
        channel = new MethodChannel(engine, CHANNEL);
        channel.setMethodCallHandler(this);
        ObservableValue.messages().observeForever(new MessagingCallback(this, 0));
        ObservableValue.token.observeForever(new MessagingCallback(this, 1));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if ("Messaging#startBackgroundIsolate".equals(call.method)) {
            Number dispatcher = call.argument("pluginCallbackHandle");
            Number user = call.argument("userCallbackHandle");
            if (dispatcher == null || user == null) {
                result.error("error", "Supplied callback handles are invalid.", null);
                return;
            }
            FlutterFirebaseMessagingBackgroundExecutor.setCallbackHandles(dispatcher.longValue(), user.longValue());
            FlutterFirebaseMessagingBackgroundService.startBackgroundIsolate(dispatcher.longValue());
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
