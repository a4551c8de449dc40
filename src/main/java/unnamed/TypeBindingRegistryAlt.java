/*
 * Installs a single ProtoType binding around CountedTag(1) when the class initializes; accept
 * throws NullPointerException for a null instance and ClassCastException otherwise.
 */
package unnamed;

public final class TypeBindingRegistryAlt implements Listener {
    public static final TypeBindingRegistryAlt INSTANCE = new TypeBindingRegistryAlt();

    static {
        Bindings.install(Bindings.forType(ProtoType.class, new CountedTag(1)));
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
