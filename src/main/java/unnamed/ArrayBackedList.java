/*
 * Gives list access to values stored at a stride of two in a shared array: list element i lives at
 * slot offset + 2i, and the view reports the fixed length it was built with.
 */
package unnamed;

import java.util.Objects;

// Exposes every second element of the backing array, starting at the offset.
public final class ArrayBackedList extends on0 {
    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public ArrayBackedList(int offset, int length, Object[] elements) {
        this.elements = elements;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int i) {
        // The index is checked against length before the array is read, so i in [0, length)
        // reaches slots offset through offset + 2(length - 1); with offset 1 and i 3, slot 7 is
        // read.
        hm3.j(i, this.length);
        Object element = this.elements[(i * 2) + this.offset];
        // A null slot throws NullPointerException instead of being returned.
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final boolean j() {
        return true;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
