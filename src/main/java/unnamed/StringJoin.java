package unnamed;

/** Joins three strings, as a Kotlin string template with one value does. */
public final class StringJoin {
    public static String concat(String before, String value, String after) {
        return before + value + after;
    }
}
