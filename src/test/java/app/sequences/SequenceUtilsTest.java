/*
 * Checks that a Sequence made from an Iterator yields its items once, and that asking it for a
 * second iterator throws IllegalStateException.
 */
package app.sequences;

import kotlin.sequences.Sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class SequenceUtilsTest {

    @Test
    public void sequenceFromIteratorListsItsItemsOnceOnly() {
        Sequence sequence = SequenceUtils.asSequence(Arrays.asList("a", "b", "c").iterator());

        assertEquals(Arrays.asList("a", "b", "c"), SequenceUtils.toList(sequence));
        assertThrows(IllegalStateException.class, sequence::iterator);
    }
}
