package app.sequences;

import java.util.Iterator;

import app.checks.NullChecks;

class SequenceBuildersKt extends SequenceBuildersBase {

    /**
     * Every iterator() call would return this same iterator; constrainOnce makes a second call
     * throw instead of handing out an already drained iterator.
     */
    public static <T> ItemSequence<T> iteratorToSequence(Iterator<? extends T> receiver) {
        NullChecks.checkParameter(receiver, "<this>");
        return constrainOnce(new ItemSequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) receiver;
            }
        });
    }

    /**
     * A sequence that is already a OnceSequence is returned as is, so it is never wrapped twice.
     */
    public static final <T> ItemSequence<T> constrainOnce(ItemSequence<? extends T> receiver) {
        NullChecks.checkParameter(receiver, "<this>");
        return !(receiver instanceof OnceSequence) ? new OnceSequence<>(receiver) : (ItemSequence<T>) receiver;
    }
}
