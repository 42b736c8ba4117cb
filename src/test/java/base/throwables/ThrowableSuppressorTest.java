/*
 * Checks that ThrowableSuppressor.addSuppressed attaches the second throwable to the first, so it
 * becomes the only entry of getSuppressed.
 */
package base.throwables;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ThrowableSuppressorTest {

    @Test
    public void attachesTheSuppressedThrowable() {
        Exception cause = new Exception("cause");
        Exception suppressed = new IllegalStateException("while closing");

        new ThrowableSuppressor().addSuppressed(cause, suppressed);

        assertArrayEquals(new Throwable[] {suppressed}, cause.getSuppressed());
    }
}
