/*
 * A slot array, addressed by index and backed by an AtomicReferenceArray, that is replaced by a
 * larger copy when a write lands past its end. Reads beyond the current length return null instead
 * of throwing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableAtomicArray {
    private volatile AtomicReferenceArray<Object> array;

    public GrowableAtomicArray(int length) {
        this.array = new AtomicReferenceArray<>(length);
    }

    public final int length() {
        return array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> currentArray = array;

        if (index < currentArray.length()) {
            return currentArray.get(index);
        }

        return null;
    }

    /**
     * newSize is the slot index to write. Growth picks the larger of double the old length and
     * index plus one: length 4 with index 6 gives 8, and index 10 gives 11.
     */
    public final void set(int newSize, ArrayEntry newValue) {
        AtomicReferenceArray<Object> currentArray = this.array;

        int oldSize = currentArray.length();

        if (newSize < oldSize) {
            currentArray.set(newSize, newValue);
        } else {
            int newSizeArray = newSize + 1;
            int doubleOldSizeArray = oldSize * 2;

            if (newSizeArray >= doubleOldSizeArray) {
                doubleOldSizeArray = newSizeArray;
            }

            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(doubleOldSizeArray);

            for (int i = 0; i < oldSize; i++) {
                newArray.set(i, currentArray.get(i));
            }

            newArray.set(newSize, newValue);

            this.array = newArray;
        }
    }
}
