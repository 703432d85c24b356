package _sg.text;

import java.util.function.Function;

/**
 * Maps a {start, end} range to the part of text that it covers.
 */
public final class LineMapper implements Function<int[], String> {
    public final String text;

    public LineMapper(String text) {
        this.text = text;
    }

    @Override
    public String apply(int[] range) {
        return text.substring(range[0], range[1]);
    }
}
