package _sg.sequences;

import java.util.Iterator;
import java.util.function.Function;

/**
 * Iterates source with each element passed through mapper, in order.
 */
public final class TransformSequence<T, R> implements Iterable<R> {
    public final Iterable<T> source;
    public final Function<? super T, ? extends R> mapper;

    public TransformSequence(Iterable<T> source, Function<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public Iterator<R> iterator() {
        Iterator<T> sourceIterator = source.iterator();
        return new Iterator<R>() {
            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public R next() {
                return mapper.apply(sourceIterator.next());
            }
        };
    }
}
