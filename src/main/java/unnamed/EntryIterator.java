/*
 * Walks a BinderRegistry by position and serves as its own Map.Entry, so each call to next returns
 * this same object pointing at the new index. Key and value access, equality and setValue read
 * through to the registry at the current index and work only while valid is true, which next sets
 * and remove clears. remove deletes from the registry and steps the cursor and end bound back by
 * one, so the following next call returns to the same index.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator implements Iterator, Map.Entry {
    public final BinderRegistry container;
    /**
     * Starts at -1 so the first next call moves to index 0.
     */
    public int index;
    public boolean valid = false;
    /**
     * Holds the last valid index, not the count: with entryCount 3 it starts at 2, and hasNext
     * turns false once three next calls have brought index to 2.
     */
    public int size;

    public EntryIterator(BinderRegistry container) {
        this.container = container;
        this.size = container.entryCount - 1;
        this.index = -1;
    }

    @Override
    public final boolean equals(Object obj) {
        // When no entry is current, the failure goes through ErrorLogger.illegalState; if that
        // call returns, the method reports false.
        if (!this.valid) {
            ErrorLogger.illegalState("This container does not support retaining Map.Entry objects");
            return false;
        }

        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            return Checks.areEqual(entry.getKey(), this.container.keyAt(this.index))
                && Checks.areEqual(entry.getValue(), this.container.valueAt(this.index));
        }

        return false;
    }

    @Override
    public final Object getKey() {
        if (!this.valid) {
            ErrorLogger.illegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.keyAt(this.index);
    }

    @Override
    public final Object getValue() {
        if (!this.valid) {
            ErrorLogger.illegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.valueAt(this.index);
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final int hashCode() {
        if (!this.valid) {
            ErrorLogger.illegalState("This container does not support retaining Map.Entry objects");
            return 0;
        }

        Object key = this.container.keyAt(this.index);
        Object val = this.container.valueAt(this.index);
        // Follows the Map.Entry hash rule, XOR of key and value hashes with null counted as 0, so
        // it agrees with other entry implementations.
        return (key == null ? 0 : key.hashCode()) ^ (val != null ? val.hashCode() : 0);
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            Errors.noSuchElement();
            return null;
        }

        ++this.index;
        this.valid = true;
        return this;
    }

    @Override
    public final void remove() {
        if (!this.valid) {
            StateChecks.fail();
            return;
        }

        this.container.removeAt(this.index);
        // Stepping index and size back keeps the cursor just before the removed slot. Clearing
        // valid forces another next call before any further remove or entry access.
        --this.index;
        --this.size;
        this.valid = false;
    }

    @Override
    public final Object setValue(Object obj) {
        if (!this.valid) {
            ErrorLogger.illegalState("This container does not support retaining Map.Entry objects");
            return null;
        }

        return this.container.setValueAt(this.index, obj);
    }

    @Override
    public final String toString() {
        return this.getKey() + "=" + this.getValue();
    }
}
