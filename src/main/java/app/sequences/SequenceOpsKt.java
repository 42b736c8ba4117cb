/*
 * Drains a Sequence by adding each element, in iteration order, to a destination collection and
 * returning that collection. toMutableList fills a new ArrayList, and toList hands the result to
 * ListHelpers.toReadOnlyList. Each call consumes the iterator, so calling toList twice on the same
 * once-only sequence throws on the second call.
 */
package app.sequences;

import app.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

class SequenceOpsKt extends SequenceOpsBase {

    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> receiver, C destination) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
            Iterator<? extends T> it = receiver.iterator();
            while (it.hasNext()) {
                destination.add(it.next());
            }
            return destination;

    }

    public static <T> List<T> toList(Sequence<? extends T> source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        return ListHelpers.toReadOnlyList(toMutableList(source));
    }

    public static final <T> List<T> toMutableList(Sequence<? extends T> receiver) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        return (List) toCollection(receiver, new ArrayList());

    }
}
