/*
 * Observer that forwards each value to the plugin's method channel; kind 0 converts a
 * RemoteMessage to a map and invokes "Messaging#onMessage", and any other kind sends the value as
 * a token string to "Messaging#onTokenRefresh".
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.plugins.firebase.messaging.MessagingPlugin;
import io.flutter.plugins.firebase.messaging.MessagingUtils;

import java.util.HashMap;

public final class MessagingCallback implements Observer {
    public final int kind;
    public final MessagingPlugin plugin;

    public MessagingCallback(MessagingPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override // unnamed.ValueObserver
    public final void onChanged(Object value) {
        // Both calls pass a null result callback, so no reply from the channel is handled.
        switch (this.kind) {
            case 0:
                HashMap messageMap = MessagingUtils.toMap((RemoteMessage) value);
                this.plugin.channel.invokeMethod("Messaging#onMessage", messageMap, null);
                return;
            default:
                String token = (String) value;
                this.plugin.channel.invokeMethod("Messaging#onTokenRefresh", token, null);
                return;
        }
    }
}
