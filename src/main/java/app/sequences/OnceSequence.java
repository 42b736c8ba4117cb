package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import app.checks.NullChecks;

/**
 * Wraps a sequence so that its iterator can be obtained only once; every later call to iterator()
 * throws IllegalStateException.
 */
public final class OnceSequence<T> implements ItemSequence<T> {
    private final AtomicReference<ItemSequence<T>> sourceRef;

    public OnceSequence(ItemSequence<? extends T> sequence) {
        NullChecks.checkParameter(sequence, "sequence");
        this.sourceRef = new AtomicReference<>((ItemSequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet(null) hands out the source atomically, so among concurrent callers exactly one
        // gets it and the reference is dropped afterwards.
        ItemSequence<T> andSet = this.sourceRef.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
