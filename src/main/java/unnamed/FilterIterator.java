/*
 * Lazily yields only the source elements that pass a test: a predicate's apply for the first
 * constructor, and membership in the source's items for the second. hasNext searches ahead and
 * keeps the match in nextValue with state 1. next hands that value out and resets state to 2, so
 * the following call searches again. Reaching the end of the source sets state 3.
 */
package unnamed;

import java.util.Iterator;

public final class FilterIterator extends BaseIterator {
    public Object filter;
    /**
     * 2 means nothing is held, 4 a search in progress, 1 a value ready in nextValue, and 3 the
     * source exhausted.
     */
    public int state = 2;
    public Iterator iterator;
    public Object nextValue;
    /**
     * 0 tests with the predicate and 1 with the items membership check; it decides how filter is
     * cast.
     */
    public int stage;

    public FilterIterator(Iterator iterator, ItemPredicate2 filter) {
        this();
        stage = 0;
        this.iterator = iterator;
        this.filter = filter;
    }

    public FilterIterator(FilterSource filterSource) {
        this();
        stage = 1;
        filter = filterSource;
        iterator = filterSource.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        Object candidate;
        Checks.checkState(state != 4);
        int i = StringOps.ordinal(state);
        if (i != 0) {
            if (i != 2) {
                // Set before searching; the check at the top of hasNext tests for this value.
                state = 4;
                final int stage = this.stage;
                Object value = null;
                final Object filter = this.filter;
                final Iterator iterator = this.iterator;
                l1:
                switch (stage) {
                    case 0:
                        do {
                            if (!iterator.hasNext()) {
                                state = 3;
                                break l1;
                            }
                            candidate = iterator.next();
                        } while (!((ItemPredicate2) filter).apply(candidate));
                        value = candidate;
                        break;
                    default:
                        do {
                            if (!iterator.hasNext()) {
                                state = 3;
                                break l1;
                            }
                            candidate = iterator.next();
                        } while (!((FilterSource) filter).items.contains(candidate));
                        value = candidate;
                        break;
                }
                nextValue = value;
                if (state != 3) {
                    state = 1;
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            this.state = 2;
            final Object nextValue = this.nextValue;
            // Cleared so the iterator keeps no reference to a value already handed out.
            this.nextValue = null;
            return nextValue;
        }
        Errors.noSuchElement();
        return null;
    }

    public FilterIterator() {
        super(0);
    }
}
