package unnamed;

import java.util.AbstractList;

/** The groups of one regex match: get(0) is the whole match, get(i) group i (null when it took no part). */
public final class MatchGroups extends AbstractList<String> {
    public final String[] values;

    public MatchGroups(String[] values) {
        this.values = values;
    }

    @Override
    public String get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
