/*
 * Singleton listener whose class initialization registers one nested chain of eight ProtoType
 * bindings with Registry; its handle callback always ends in an exception.
 */
package unnamed;

public final class HashMapSerializerSupport implements Listener {

    public static final HashMapSerializerSupport INSTANCE = new HashMapSerializerSupport();

    static {
        // Built inside out: root node 1 is bound to ProtoType first. Each enclosing atIndex call
        // wraps the previous binding with the next index, 2 up to 8, and the result is bound to
        // ProtoType again. Only the outermost result is registered.
        Registry.register(
            Registry.bindType(ProtoType.class, Registry.atIndex(
                Registry.bindType(ProtoType.class, Registry.atIndex(
                    Registry.bindType(ProtoType.class, Registry.atIndex(
                        Registry.bindType(ProtoType.class, Registry.atIndex(
                            Registry.bindType(ProtoType.class, Registry.atIndex(
                                Registry.bindType(ProtoType.class, Registry.atIndex(
                                    Registry.bindType(ProtoType.class, Registry.atIndex(
                                        Registry.bindType(ProtoType.class, new RootNode(1)),
                                    2)),
                                3)),
                            4)),
                        5)),
                    6)),
                7)),
            8)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // With a null first argument, throw null raises NullPointerException; any non-null first
        // argument raises ClassCastException.
        if (obj == null) {
            ClassMember member = (ClassMember) obj2;
            throw null;
        }

        throw new ClassCastException();
    }
}
