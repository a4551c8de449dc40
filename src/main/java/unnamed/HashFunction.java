package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * Kinds 2 and 3 write a hash byte as two lower-case hex digits, the form the manifest uses; kind 4
 * reads a manifest key as the file's path.
 */
public final class HashFunction implements Function1<Object, CharSequence> {
    public final int kind;

    public HashFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object value) {
        if (kind == 4) return (String) value;
        return String.format("%02x", (Byte) value & 0xff);
    }
}
