// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// FlutterFirebaseMessagingService, the FirebaseMessagingService (real, firebase-messaging) that
// passes a new registration token to the plugin. Messages themselves come through
// FlutterFirebaseMessagingReceiver.
package io.flutter.plugins.firebase.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FlutterFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        ObservableValue.token.post(token);
    }
}
