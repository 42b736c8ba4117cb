/*
 * Turns an Iterator into a Sequence whose iterator call returns that same object, then passes it
 * through constrainOnce so a second iteration throws instead of reusing the spent iterator. A
 * sequence that already is a OnceSequence is returned unwrapped.
 */
package app.sequences;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

class SequenceBuildersKt extends SequenceBuildersBase {

    public static <T> Sequence<T> iteratorToSequence(Iterator<? extends T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return constrainOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) receiver;
            }
        });
    }

    public static final <T> Sequence<T> constrainOnce(Sequence<? extends T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return !(receiver instanceof OnceSequence) ? new OnceSequence<>(receiver) : (Sequence<T>) receiver;
    }
}
