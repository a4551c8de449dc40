/*
 * Singleton listener whose class initialization registers one nested chain of five variant-type
 * bindings with Registry; its handle callback never completes normally.
 */
package unnamed;

public final class ArrayFactory implements Listener {

    public static final ArrayFactory INSTANCE = new ArrayFactory();

    static {
        // The chain is built inside out: root node 1 is bound first, then each enclosing
        // atVariantIndex call wraps the previous binding with index 2, 3, 4 and finally 5, and
        // only the outermost result is registered.
        Registry.register(
            Registry.bindVariantType(VariantProtoType.class, Registry.atVariantIndex(
                Registry.bindVariantType(VariantProtoType.class, Registry.atVariantIndex(
                    Registry.bindVariantType(VariantProtoType.class, Registry.atVariantIndex(
                        Registry.bindVariantType(VariantProtoType.class, Registry.atVariantIndex(
                            Registry.bindVariantType(VariantProtoType.class, new VariantRootNode(1)),
                        2)),
                    3)),
                4)),
            5)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // A null first argument reaches throw null, which raises NullPointerException; any other
        // first argument raises ClassCastException.
        if (obj == null) {
            ClassMember member = (ClassMember) obj2;
            throw null;
        }

        throw new ClassCastException();
    }
}
