package unnamed;

/**
 * Kotlin's CharSequence.contains(other) without ignoring case: whether text contains part.
 */
public final class StringMatcher {
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }
}
