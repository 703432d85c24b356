package _sg.text;

import _sg.sequences.DelimitedRanges;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text on a set of delimiters.
 */
public final class StringSplitter {
    private StringSplitter() {
    }

    /**
     * Returns the ranges of text between delimiter matches, scanning from startIndex. At each
     * position the first listed delimiter that matches wins, so with {"\r\n", "\n", "\r"} a CRLF
     * pair is one break. A text that ends in a delimiter gives a last, empty range. A positive
     * limit caps the number of ranges, the last one holding the rest of the text. defaults marks
     * the arguments that the caller left at their defaults; bit 2 means startIndex, which is then 0.
     */
    public static DelimitedRanges split(CharSequence text, String[] delimiters, int startIndex, boolean ignoreCase,
            int limit, int defaults) {
        if ((defaults & 2) != 0) {
            startIndex = 0;
        }
        String source = text.toString();
        List<int[]> ranges = new ArrayList<>();
        int rangeStart = startIndex;
        int position = startIndex;
        while (position < source.length() && (limit <= 0 || ranges.size() < limit - 1)) {
            String match = null;
            for (String delimiter : delimiters) {
                if (source.regionMatches(ignoreCase, position, delimiter, 0, delimiter.length())) {
                    match = delimiter;
                    break;
                }
            }
            if (match == null) {
                position++;
            } else {
                ranges.add(new int[] {rangeStart, position});
                position += match.length();
                rangeStart = position;
            }
        }
        ranges.add(new int[] {rangeStart, source.length()});
        return new DelimitedRanges(ranges);
    }
}
