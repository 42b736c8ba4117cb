/*
 * Checks TimeoutCanceler.run on two futures. A future that has not run yet is cancelled and the
 * timeout callback fires. A future that is already done is left as it is and the callback does not
 * fire.
 */
package billing.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeoutCancelerTest {

    @Test
    public void cancelsARunningFutureAndRunsItsCallbackButLeavesAFinishedOne() {
        AtomicBoolean timedOut = new AtomicBoolean();
        FutureTask<String> running = new FutureTask<>(() -> "late");
        // running was never run, so it is still pending when the canceler runs.
        new TimeoutCanceler(running, () -> timedOut.set(true)).run();
        assertTrue(running.isCancelled());
        assertTrue(timedOut.get());

        timedOut.set(false);
        FutureTask<String> finished = new FutureTask<>(() -> "done");
        // Running the task first makes it done before the canceler sees it.
        finished.run();
        new TimeoutCanceler(finished, () -> timedOut.set(true)).run();
        assertFalse(finished.isCancelled());
        assertFalse(timedOut.get());
    }
}
