package _sg.collections;

import java.util.function.Function;

/**
 * Joins elements into a StringBuilder.
 */
public final class JoinHelper {
    private JoinHelper() {
    }

    /**
     * Appends prefix, the elements with separator between them, and postfix to buffer. When limit
     * is not negative, only the first limit elements are appended, followed by truncated if more
     * remain. Each element goes through transform when that is not null.
     */
    public static <T> StringBuilder joinTo(Iterable<T> elements, StringBuilder buffer, CharSequence separator,
            CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated,
            Function<? super T, ? extends CharSequence> transform) {
        buffer.append(prefix);
        int count = 0;
        for (T element : elements) {
            if (++count > 1) {
                buffer.append(separator);
            }
            if (limit >= 0 && count > limit) {
                buffer.append(truncated);
                break;
            }
            if (transform != null) {
                buffer.append(transform.apply(element));
            } else {
                buffer.append(element);
            }
        }
        buffer.append(postfix);
        return buffer;
    }
}
