package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's string helpers (StringsKt) under the names the app calls them by. */
public final class StringUtils {
    /** Kotlin take: the first n characters of s, or all of s when it is shorter. */
    public static String truncate(int n, String s) {
        return StringsKt.take(s, n);
    }

    public static boolean isBlank(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static CharSequence trim(CharSequence s) {
        return StringsKt.trim(s);
    }

    public static boolean contains(CharSequence s, CharSequence other) {
        return StringsKt.contains(s, other, false);
    }

    /** indexOf with Kotlin's default-argument mask: bit 2 set means from 0. */
    public static int indexOf(CharSequence s, String other, int from, int defaults) {
        return StringsKt.indexOf(s, other, (defaults & 2) != 0 ? 0 : from, false);
    }

    /** Kotlin lastIndexOf: the last other in s that starts at or before from, or -1. */
    public static int indexOfAfter(int from, int defaults, CharSequence s, String other) {
        return StringsKt.lastIndexOf(s, other, from, false);
    }

    /** The part before the first c, or all of s without one. */
    public static String substringBefore(String s, char c) {
        return StringsKt.substringBefore(s, c, s);
    }
}
