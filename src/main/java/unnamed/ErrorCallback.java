/*
 * Bound function reference that takes a Throwable, passes it to the receiver's onError and returns
 * Unit; a non-Throwable argument fails the cast.
 */
package unnamed;

public final class ErrorCallback extends FunctionReference implements DownloadProgress {
    public ErrorCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags, kind);
    }

    @Override
    public final Object invoke(Object value) {
        Throwable throwable = (Throwable) value;
        ((ErrorSink) this.receiver).onError(throwable);
        return Unit.INSTANCE;
    }
}
