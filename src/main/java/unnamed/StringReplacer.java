package unnamed;

/** Kotlin's String.replace(old, new): every occurrence, case-sensitive. */
public final class StringReplacer {
    public static String replace(String s, String oldValue, String newValue) {
        return s.replace(oldValue, newValue);
    }
}
