/*
 * At class load, builds a chain for EncodedEntry that wraps an EntryChainSeed(1) in typedEntry and
 * indexedEntry layers, indexes 2, 3 and 4 going outward and a final typedEntry around all, and
 * registers it with TypeChain; the shared INSTANCE is the ValueEncoder for it.
 */
package unnamed;

public final class EntryEncoder implements ValueEncoder {
    public static final EntryEncoder INSTANCE = new EntryEncoder();

    static {
        // Registers the nested type chain for EncodedEntry when the class loads.
        Class<EncodedEntry> innerType = EncodedEntry.class;
        Class<EncodedEntry> middleType = EncodedEntry.class;
        Class<EncodedEntry> outerType = EncodedEntry.class;
        TypeChain.register(TypeChain.typedEntry(EncodedEntry.class, TypeChain.indexedEntry(TypeChain.typedEntry(outerType, TypeChain.indexedEntry(TypeChain.typedEntry(middleType, TypeChain.indexedEntry(TypeChain.typedEntry(innerType, new EntryChainSeed(1)), 2)), 3)), 4)));
    }

    @Override // unnamed.ValueEncoder
    public final void encode(Object value, Object target) {
        if (value == null) {
            EncoderContext context = (EncoderContext) target;
            throw null;
        }
        throw new ClassCastException();
    }
}
