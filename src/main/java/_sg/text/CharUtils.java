package _sg.text;

/**
 * Character tests.
 */
public final class CharUtils {
    private CharUtils() {
    }

    /**
     * Java's whitespace and the Unicode space separators, such as the no-break space.
     */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
