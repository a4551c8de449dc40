// Stand-in for the Flutter embedding's MethodChannel: a named channel between the page and the host.
// Calls from the page go to the handler; invokeMethod sends a call to the page through the engine.
package unnamed;

public final class MethodChannel {
    public final FlutterEngine engine;
    public final String name;
    public MethodHandler handler;

    public MethodChannel(FlutterEngine engine, String name) {
        this.engine = engine;
        this.name = name;
        engine.channels.put(name, this);
    }

    public void setMethodCallHandler(MethodHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        engine.toPage(name, new MethodCall(method, arguments), callback);
    }

    /** Hands a call from the page to the handler; a throw from the handler becomes an error reply. */
    public void dispatch(MethodCall call, MethodResult result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
