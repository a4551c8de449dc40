/*
 * Registers a nested ProtoType chain once, at class initialization; accept always ends in an
 * exception.
 */
package unnamed;

public final class TypeRegistrar
        implements PairConsumer {
    public static final TypeRegistrar INSTANCE = new TypeRegistrar();

    static {
        // Five of(ProtoType.class, …) layers wrap a CountedTag(1), joined by next with 2, 3, 4, 5
        // from the inside out.
        RegistryUtil.register(
                RegistryUtil.of(ProtoType.class,
                        RegistryUtil.next(
                        RegistryUtil.of(ProtoType.class,
                        RegistryUtil.next(
                        RegistryUtil.of(ProtoType.class,
                        RegistryUtil.next(
                        RegistryUtil.of(ProtoType.class,
                        RegistryUtil.next(
                        RegistryUtil.of(ProtoType.class, new CountedTag(1)),
                        2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object value, Object context) {
        // A null value casts context to ArgHolder, then throws NullPointerException; any other
        // value throws ClassCastException.
        if (value == null) {
            ArgHolder holder = (ArgHolder) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
