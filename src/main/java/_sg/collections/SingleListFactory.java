package _sg.collections;

import java.util.Collections;
import java.util.List;

/**
 * Makes unmodifiable lists of a single element.
 */
public final class SingleListFactory {
    private SingleListFactory() {
    }

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
