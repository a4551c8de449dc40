/*
 * Iterable list of JSON items that treats an array of exactly one element as that element.
 * asBoolean and asString both delegate to getSingleElement. Equality and hashing both come from
 * the items list, so the two agree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArrayWrapper extends JsonItem implements Iterable {
    public final ArrayList items = new ArrayList();

    @Override
    public final boolean asBoolean() {
        return getSingleElement().asBoolean();
    }

    @Override
    public final boolean equals(Object obj) {
        // ArrayList equality compares the elements in order, so [a, b] and [b, a] are not equal.
        return obj == this || ((obj instanceof JsonArrayWrapper) && ((JsonArrayWrapper) obj).items.equals(this.items));
    }

    @Override
    public final String asString() {
        return getSingleElement().asString();
    }

    /**
     * For size 0 or 2 or more, the size is reported through ErrorLogger and null is returned.
     */
    public final JsonItem getSingleElement() {
        ArrayList list = this.items;
        int size = list.size();
        if (size == 1) {
            return (JsonItem) list.get(0);
        }
        ErrorLogger.report(StringFormat.appendNumber(size, "Array must have size 1, but has size "));
        return null;
    }

    @Override
    public final int hashCode() {
        return this.items.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }
}
