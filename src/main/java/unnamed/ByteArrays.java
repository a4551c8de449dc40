package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Kotlin's byte array helpers (ArraysKt) under the names the app calls them by. */
public final class ByteArrays {
    /** a followed by b (Kotlin's ByteArray.plus). */
    public static byte[] combine(byte[] a, byte[] b) {
        return ArraysKt.plus(a, b);
    }

    /**
     * joinToString with Kotlin's default-argument mask; bits 2, 4, 8 and 16 leave prefix, postfix,
     * limit and truncation at their defaults.
     */
    public static String encode(byte[] bytes, CharSequence separator, Function1 transform, int defaults) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
