/*
 * Singleton listener whose class initialization registers a nested chain of three ProtoType
 * bindings; its handle callback always ends in an exception.
 */
package unnamed;

public final class ZeroValueFactory implements Listener {

    public static final ZeroValueFactory INSTANCE = new ZeroValueFactory();

    static {
        // Root node 1 is bound first, then wrapped at index 2 and at index 3, each wrap followed
        // by another ProtoType binding; only the outermost result is registered.
        Registry.register(
            Registry.bindType(ProtoType.class, Registry.atIndex(
                Registry.bindType(ProtoType.class, Registry.atIndex(
                    Registry.bindType(ProtoType.class, new RootNode(1)),
                2)),
            3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        if (obj == null) {
            ClassMember member = (ClassMember) obj2;
            throw null;
        }

        throw new ClassCastException();
    }
}
