package _sg.collections;

import java.util.Collection;

/**
 * Helpers for sizing collections ahead of time.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Returns the size of iterable when it is a Collection, otherwise fallback.
     */
    public static int collectionSizeOrDefault(Iterable iterable, int fallback) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : fallback;
    }
}
