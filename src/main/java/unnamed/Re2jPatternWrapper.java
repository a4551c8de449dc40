/*
 * Fits an RE2/J pattern into RegexPatternBase. matcher wraps each RE2/J matcher in
 * Re2jMatcherWrapper, and compile turns every failure into RegexException.
 */
package unnamed;

import java.util.regex.Pattern;

public final class Re2jPatternWrapper extends RegexPatternBase {
    public static final Pattern EMPTY_PATTERN = Pattern.compile("");

    public final com.google.re2j.Pattern pattern;

    @Override
    public final RegexMatcher matcher(String str) {
        return new Re2jMatcherWrapper(this.pattern.matcher(str));
    }

    @Override
    public final String toString() {
        return this.pattern.toString();
    }

    public Re2jPatternWrapper(com.google.re2j.Pattern pattern) {
        // The base class needs a java.util.regex Pattern, and it gets the shared empty one;
        // matching goes through the RE2/J pattern instead.
        super(EMPTY_PATTERN);
        this.pattern = pattern;
    }

    /**
     * RuntimeExceptions become "Pattern syntax error: ...", and OutOfMemoryError or
     * StackOverflowError become "Pattern complexity error: ...", each with the original message.
     */
    public static Re2jPatternWrapper compile(String regex) {
        try {
            return new Re2jPatternWrapper(com.google.re2j.Pattern.compile(regex));
        } catch (RuntimeException runtimeException) {
            throw new RegexException("Pattern syntax error: " + runtimeException.getMessage());
        } catch (OutOfMemoryError | StackOverflowError errorThrowable) {
            throw new RegexException("Pattern complexity error: " + errorThrowable.getMessage());
        }
    }
}
