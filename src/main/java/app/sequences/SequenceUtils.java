package app.sequences;

import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.List;

/**
 * Raw-typed entry points that delegate to iteratorToSequence and toList, so an iterator can be
 * turned into a list once.
 */
public final class SequenceUtils extends SequenceOpsKt {

    public static Sequence asSequence(Iterator it) {
        return SequenceBuildersKt.iteratorToSequence(it);
    }

    public static List toList(Sequence sequence) {
        return SequenceOpsKt.toList(sequence);
    }
}
