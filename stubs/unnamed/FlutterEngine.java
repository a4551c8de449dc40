// Stand-in for the Flutter engine and its binary messenger: it holds the host's channels by name and
// passes calls both ways. The page itself (the Dart UI) is not in the tree; whoever plays its part
// (the start command, a test) sends calls with send() and sees the host's calls through pageListener.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlutterEngine {
    public interface PageListener {
        void onCall(String channel, MethodCall call, MethodResult callback);
    }

    public final Map<String, MethodChannel> channels = new LinkedHashMap<>();
    public PageListener pageListener;

    /** A call from the page on the named channel. */
    public void send(String channel, String method, Object arguments, MethodResult result) {
        MethodChannel target = channels.get(channel);
        if (target == null) {
            result.notImplemented();
        } else {
            target.dispatch(new MethodCall(method, arguments), result);
        }
    }

    void toPage(String channel, MethodCall call, MethodResult callback) {
        if (pageListener != null) pageListener.onCall(channel, call, callback);
    }
}
