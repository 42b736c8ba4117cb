/*
 * Wraps a Sequence so its iterator can be taken once. getAndSet(null) on the AtomicReference gives
 * the source to exactly one caller, even across threads, and every later iterator call throws
 * IllegalStateException.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class OnceSequence<T> implements Sequence<T> {
    private final AtomicReference<Sequence<T>> sourceRef;

    public OnceSequence(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sourceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        Sequence<T> source = this.sourceRef.getAndSet(null);
        if (source != null) {
            return source.iterator();
        }
        throw new IllegalStateException("This sequence can be consumed only once.");
    }
}
