/*
 * Checks that the first size array slots are non-null. It stops at the first null and reports its
 * index through Nulls.fail with an "at index" message.
 */
package unnamed;

public abstract class Preconditions {
    public static void checkElementsNotNull(int size, Object[] array) {
        int index = 0;
        boolean allPresent = true;
        while (true) {
            if (index >= size) {
                break;
            } else if (array[index] == null) {
                allPresent = false;
                break;
            } else {
                index++;
            }
        }
        if (!allPresent) {
            Nulls.fail(StringFormat.prefix(index, "at index "));
        }
    }
}
