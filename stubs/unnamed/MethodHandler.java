// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler. A throw becomes an error reply.
package unnamed;

public interface MethodHandler {
    void onMethodCall(MethodCall call, MethodResult result) throws Exception;
}
