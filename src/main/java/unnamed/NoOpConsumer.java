/*
 * Supplies a shared Listener whose accept never returns: null ends in throw null, and anything
 * else in ClassCastException.
 */
package unnamed;

public final class NoOpConsumer implements Listener {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    static {
        Class<ProtoType> type = ProtoType.class;
        Class<ProtoType> type1 = ProtoType.class;
        // Tags wrap from the inside out, CountedTag 1 first, then 2, then 3, and the result is
        // registered when the class loads.
        DescriptorUtils.register(DescriptorUtils.annotate(ProtoType.class, DescriptorUtils.withTag(DescriptorUtils.annotate(type1, DescriptorUtils.withTag(DescriptorUtils.annotate(type, new CountedTag(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object value, Object context) {
    	
        if (value == null) {
            ClassMember classMember = (ClassMember) context;
            throw null;
        }
        
        throw new ClassCastException();
    }
}
