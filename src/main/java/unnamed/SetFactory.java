package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Kotlin's setOf (SetsKt): a read-only set keeping the order of the elements. The screens call it
 * as setOf and as of.
 */
public final class SetFactory {
    public static <T> Set<T> setOf(T[] elements) {
        return SetsKt.setOf(elements);
    }

    public static <T> Set<T> of(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
