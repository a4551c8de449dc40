// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its live
// values (FlutterFirebaseRemoteMessageLiveData and FlutterFirebaseTokenLiveData), androidx LiveData
// that a message arriving in the foreground, or a new token, is posted to for the plugin's observers.
package io.flutter.plugins.firebase.messaging;

import androidx.lifecycle.LiveData;

public final class ObservableValue extends LiveData<Object> {
    /** Messages that arrive while the app is in the foreground; made on first use. */
    public static ObservableValue instance;
    /** New registration tokens. */
    public static final ObservableValue token = new ObservableValue();

    /** The message live value, made if nothing has used it yet. */
    public static synchronized ObservableValue messages() {
        if (instance == null) {
            instance = new ObservableValue();
        }
        return instance;
    }

    /** Hands the value to the observers on the main thread (from any thread). */
    public void post(Object value) {
        postValue(value);
    }
}
