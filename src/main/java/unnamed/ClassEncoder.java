/*
 * Stateless encoder listener that registers a nested chain of type and index wrappers over
 * EncodedType with Registry when the class loads.
 */
package unnamed;

public final class ClassEncoder implements Listener {
    public static final ClassEncoder INSTANCE = new ClassEncoder();

    static {
        Class cls = EncodedType.class;
        Registry.register(Registry.withType(cls, Registry.withIndex(Registry.withType(cls, Registry.withIndex(Registry.withType(cls, new EncodedTypeValue(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // Both branches throw, so encode never completes normally.
        if (obj == null) {
            ClassMember context = (ClassMember) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
