/*
 * Immutable entry set of fixed size 1 backed by a CompactImmutableMap, answering membership by
 * looking the key up in that map. Iteration and array copying both go through a list view created
 * on first use and cached in the inherited asList field, so later calls reuse the same
 * EntrySetList.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends CompactImmutableSet {
    public final transient Object[] entries;
    public final transient int size;
    public final transient CompactImmutableMap map;

    public ImmutableEntrySet(CompactImmutableMap map, Object[] entries) {
        super(1);
        this.map = map;
        this.entries = entries;
        // The size is fixed at 1 whatever the length of entries, matching the 1 passed to the
        // superclass.
        this.size = 1;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object value = entry.getValue();
        // An entry with a null value never matches, even if the map holds null for that key;
        // otherwise the entry matches only when the map's value for its key equals it.
        return value != null && value.equals(this.map.get(key));
    }

    @Override
    public final int copyInto(Object[] target) {
        CompactImmutableList list = this.asList;
        if (list == null) {
            list = new EntrySetList(this);
            this.asList = list;
        }
        return list.copyInto(target);
    }

    @Override
    public final Iterator iterator() {
        CompactImmutableList list = this.asList;
        if (list == null) {
            list = new EntrySetList(this);
            this.asList = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
