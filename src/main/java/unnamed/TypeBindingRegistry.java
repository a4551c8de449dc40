/*
 * Installs a nested set of ProtoType bindings when the class initializes, and holds a single
 * shared instance. accept throws on every call.
 */
package unnamed;

public final class TypeBindingRegistry implements Listener {
    public static final TypeBindingRegistry INSTANCE = new TypeBindingRegistry();

    static {
        Class<ProtoType> type1 = ProtoType.class;
        Class<ProtoType> type2 = ProtoType.class;
        Class<ProtoType> type3 = ProtoType.class;
        Class<ProtoType> type4 = ProtoType.class;
        Class<ProtoType> type5 = ProtoType.class;
        Class<ProtoType> type6 = ProtoType.class;
        // From the inside out: CountedTag(1) is wrapped by forType and withIndex six times, with
        // indexes 2 through 7, and then by one last forType, seven forType layers in all.
        Bindings.install(Bindings.forType(ProtoType.class,
                Bindings.withIndex(Bindings.forType(type6,
                Bindings.withIndex(Bindings.forType(type5,
                Bindings.withIndex(Bindings.forType(type4,
                Bindings.withIndex(Bindings.forType(type3,
                Bindings.withIndex(Bindings.forType(type2,
                Bindings.withIndex(Bindings.forType(type1, new CountedTag(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void accept(Object instance, Object member) {
        if (instance == null) {
            ClassMember classMember = (ClassMember) member;
            throw null;
        }
        throw new ClassCastException();
    }
}
