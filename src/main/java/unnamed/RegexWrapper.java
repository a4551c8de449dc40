/*
 * Serializable holder for a compiled Pattern. findAll wraps a pattern and input into a
 * MatchIterable, and toString returns the pattern's source text.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexWrapper implements Serializable {

    public final Pattern pattern;

    public RegexWrapper(String str) {
            // Compiles at construction, so an invalid expression throws PatternSyntaxException
            // here.
            Pattern compile = Pattern.compile(str);
            compile.getClass();
            this.pattern = compile;
    }

    /**
     * A null str throws NullPointerException at the length check. Otherwise the regex and input go
     * into a DownloadAction of mode 3 that backs the returned MatchIterable.
     */
    public static MatchIterable findAll(RegexWrapper regex, String str) {
        if (str.length() >= 0) {
            DownloadAction action = new DownloadAction(regex, str, 3);
            MatchMode matchMode = MatchMode.DEFAULT;
            return new MatchIterable(action);
        }
        Logger2.failIndex(StringFormat.compose(0, "Start index out of bounds: ", ", input length: "), str.length());
        return null;
    }

    @Override
    public final String toString() {
        String obj = this.pattern.toString();
        obj.getClass();
        return obj;
    }
}
