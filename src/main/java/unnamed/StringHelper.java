package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's string helpers (StringsKt) under the names the app calls them by. */
public final class StringHelper {
    public static boolean startsWith(String s, String prefix) {
        return StringsKt.startsWith(s, prefix, false);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** Every occurrence of oldValue replaced by newValue. */
    public static String replace(String s, String oldValue, String newValue) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }
}
