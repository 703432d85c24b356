package _sg.sequences;

import java.util.Iterator;
import java.util.List;

/**
 * The ranges of a text between delimiter matches, in order. Each range is {start, end}, with end
 * exclusive.
 */
public final class DelimitedRanges implements Iterable<int[]> {
    public final List<int[]> ranges;

    public DelimitedRanges(List<int[]> ranges) {
        this.ranges = ranges;
    }

    @Override
    public Iterator<int[]> iterator() {
        return ranges.iterator();
    }
}
