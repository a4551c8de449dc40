package unnamed;

import java.util.Collection;

/** Kotlin's collectionSizeOrDefault(10): the size of a collection, else 10 (a capacity guess). */
public final class CollectionSizes {
    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
