/*
 * A fixed collection over an IntCounts whose size is the sum of its per-entry counts. The sum is
 * computed once at construction and kept as an int via IntMath.saturatedCast, and the list view is
 * created lazily on first request.
 */
package unnamed;

public final class ImmutableLongList extends CountedCollection {
    public static final ImmutableLongList EMPTY;
    public final transient int cachedSize;
    public final transient IntCounts values;
    public transient ElementView asList;

    static {
        IntCounts counts = new IntCounts();
        counts.reserve(3);
        EMPTY = new ImmutableLongList(counts);
    }

    public ImmutableLongList(IntCounts counts) {
        this.values = counts;
        // Summing in a long keeps large counts from wrapping before the cast; for example, two
        // entries of 2,000,000,000 total 4,000,000,000.
        long total = 0;
        int index = 0;
        while (true) {
            int count = counts.count;
            if (index >= count) {
                this.cachedSize = IntMath.saturatedCast(total);
                return;
            }
            Checks.checkIndex(index, count);
            total += (long) counts.values[index];
            index++;
        }
    }

    @Override
    public ViewList asList() {
        ElementView view = this.asList;
        if (view == null) {
            view = new ElementView(this, 1);
            this.asList = view;
        }
        return view;
    }

    @Override
    public int size() {
        return this.cachedSize;
    }

    @Override
    public final boolean isPartial() {
        throw null;
    }
}
