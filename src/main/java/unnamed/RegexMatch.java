package unnamed;

/** Kotlin's MatchResult for a java.util.regex match: its groups under the names the app reads. */
public final class RegexMatch extends MatchOptional {
    public RegexMatch(MatchGroups groups) {
        super(groups);
    }

    public MatchGroups groups() {
        return groups;
    }

    public MatchGroups getGroups() {
        return groups;
    }

    public MatchGroups groupValues() {
        return groups;
    }
}
