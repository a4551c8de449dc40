package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's shared empty list (EmptyList). */
public final class EmptyLists {
    public static final List LIST = CollectionsKt.emptyList();
    public static final List EMPTY = LIST;
}
