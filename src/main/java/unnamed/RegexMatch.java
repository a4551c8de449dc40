package unnamed;

import java.util.List;

/** Kotlin's MatchResult for a java.util.regex match, found by MatcherUtils. */
public final class RegexMatch {
    /** get(0) is the whole match, get(i) group i (null when it took no part). */
    public final List<String> groupValues;

    public RegexMatch(List<String> groupValues) {
        this.groupValues = groupValues;
    }

    public List<String> getGroupValues() {
        return groupValues;
    }
}
