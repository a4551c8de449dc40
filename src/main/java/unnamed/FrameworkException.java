/*
 * Unchecked exception whose three constructors pass a message, a cause, or both straight to
 * RuntimeFailure.
 */
package unnamed;

public final class FrameworkException extends RuntimeFailure {
    public FrameworkException(String str) {
        super(str);
    }

    public FrameworkException(String str, Throwable th) {
        super(str, th);
    }

    public FrameworkException(Throwable th) {
        super(th);
    }
}
