/*
 * An ImmutableList backed by an array prefix: elements holds the items, and the first length slots
 * from index 0 form the list. The array is kept as given, and internalArray returns it directly.
 */
package unnamed;

import java.util.Objects;

public final class ObjectArrayList extends ImmutableList {
    /**
     * One shared empty instance over a zero-length array.
     */
    public static final ObjectArrayList EMPTY;
    public final transient Object[] elements;
    public final transient int length;

    static  {
        ObjectArrayList objectArrayList = new ObjectArrayList(new Object[0], 0);
        EMPTY = objectArrayList;
    }

    public ObjectArrayList(Object[] objectArray, int n) {
        this.elements = objectArray;
        this.length = n;
    }

    @Override
    public final int copyInto(int i, Object[] objectArray) {
        Object[] objectArray2 = this.elements;
        int n = this.length;
        // Copies exactly length items starting at offset i and returns the next free index. For
        // example, i 3 with length 2 returns 5.
        System.arraycopy(objectArray2, 0, objectArray, i, n);
        return i + n;
    }

    @Override
    public final Object get(int n) {
        // The index is checked against length, not the array size, and a null slot inside the
        // range fails at requireNonNull.
        Assertions.checkElementIndex(n, this.length);
        Object object = this.elements[n];
        Objects.requireNonNull((Object)object);
        return object;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }
}
