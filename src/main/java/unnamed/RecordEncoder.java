/*
 * At class load, builds a chain for EncodedRecord that wraps a ChainSeed(1) in typed and indexed
 * layers with indexes 2 and 3 going outward, then registers it with TypeChain; INSTANCE is the
 * shared ValueEncoder.
 */
package unnamed;

public final class RecordEncoder implements ValueEncoder {
    public static final RecordEncoder INSTANCE = new RecordEncoder();

    static {
        // Registers the nested type chain for EncodedRecord when the class loads.
        Class<EncodedRecord> innerType = EncodedRecord.class;
        Class<EncodedRecord> middleType = EncodedRecord.class;
        TypeChain.register(TypeChain.typed(EncodedRecord.class, TypeChain.indexed(TypeChain.typed(middleType, TypeChain.indexed(TypeChain.typed(innerType, new ChainSeed(1)), 2)), 3)));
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
