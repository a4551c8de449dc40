/*
 * Property reference that refuses reflective use: invokeUnsupported always throws, and
 * getReflectionOwner returns the reference itself.
 */
package unnamed;

public final class SyntheticPropertyReference extends CallableReferenceBase implements ReflectiveCallable, DownloadProgress {
    
    @Override
    public final Object invokeUnsupported(Object receiver) {
        checkReflectionSupported();
        throw null;
    }

    @Override
    public final KCallable getReflectionOwner() {
        ReflectionSupport.REFLECTION_FACTORY.getClass();
        return this;
    }

    public final void checkReflectionSupported() {
        // Every branch throws or recurses. A synthetic Java property fails at once, and a computed
        // reference equal to this throws ReflectionNotSupportedError. Any other computed
        // reference, which must be a SyntheticPropertyReference, is checked in turn.
        if (syntheticJavaProperty) {
            throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        } else {
            KCallable xs = compute();
            if (xs == this) throw new ReflectionNotSupportedError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
            else ((SyntheticPropertyReference)(ReflectiveCallable) xs).checkReflectionSupported();
        }
    }

    public SyntheticPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
