package app.sequences;

import java.util.Iterator;

/**
 * A sequence of items that are read through an iterator, one pass per iterator.
 */
public interface ItemSequence<T> {

    Iterator<T> iterator();
}
