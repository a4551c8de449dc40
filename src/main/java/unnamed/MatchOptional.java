package unnamed;

/** A regex match found by MatcherUtils; get() gives its groups. */
public class MatchOptional {
    public final MatchGroups groups;

    public MatchOptional(MatchGroups groups) {
        this.groups = groups;
    }

    public final MatchGroups get() {
        return groups;
    }
}
