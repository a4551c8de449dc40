/*
 * A property reference whose two-argument call h never returns; it always ends in an exception
 * raised by throwReflectionUnavailable, and d() hands back the reference itself.
 */
package unnamed;

public final class DataStorePropertyReference extends dn1 implements ys0, pe0 {
    public DataStorePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public final xs0 d() {
        hq1.a.getClass();
        return this;
    }

    @Override
    public final Object h(Object first, Object second) {
        throwReflectionUnavailable();
        throw null;
    }

    /**
     * Follows the chain returned by g(). A reference flagged u throws
     * UnsupportedOperationException, and one whose g() is itself throws ap. Otherwise the call
     * repeats on g()'s result, which must be this same class or the cast fails.
     */
    public final void throwReflectionUnavailable() {
        if (u) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        }
        xs0 g = g();
        if (g == this) {
            throw new ap("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        }
        ((DataStorePropertyReference) ((ys0) g)).throwReflectionUnavailable();
    }
}
