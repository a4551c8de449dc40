package unnamed;

/** Kotlin string templates with a number at the end, e.g. ("YouTube said ", 403). */
public final class StringFormat {
    public static String format(int value, String prefix) {
        return prefix + value;
    }

    public static String formatError(int value, String prefix) {
        return prefix + value;
    }
}
