package unnamed;

import java.util.Arrays;
import java.util.regex.Matcher;

/** Kotlin's Regex.find(input, from) for a Matcher: the first match at or after from, or null. */
public final class MatcherUtils {
    public static RegexMatch find(Matcher matcher, int from, CharSequence input) {
        if (!matcher.find(from)) return null;
        String[] values = new String[matcher.groupCount() + 1];
        for (int i = 0; i < values.length; i++) values[i] = matcher.group(i);
        return new RegexMatch(Arrays.asList(values));
    }
}
