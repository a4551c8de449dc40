/*
 * Registers a nested ProtoType2 chain once, at class initialization; accept always ends in an
 * exception.
 */
package unnamed;

public final class TypeRegistrar2
        implements PairConsumer {
    public static final TypeRegistrar2 INSTANCE = new TypeRegistrar2();

    static {
        // Four ofSimple(ProtoType2.class, …) layers wrap a SimpleTag(1), joined by nextSimple with
        // 2, 3, 4 from the inside out.
        RegistryUtil.register(
                RegistryUtil.ofSimple(ProtoType2.class,
                        RegistryUtil.nextSimple(
                        RegistryUtil.ofSimple(ProtoType2.class,
                        RegistryUtil.nextSimple(
                        RegistryUtil.ofSimple(ProtoType2.class,
                        RegistryUtil.nextSimple(
                        RegistryUtil.ofSimple(ProtoType2.class, new SimpleTag(1)),
                        2)), 3)), 4)));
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
