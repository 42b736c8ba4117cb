/*
 * Drives DelayedWorkTracker through two recording fakes. The runnable scheduler keeps each
 * runnable with its delay until it is cancelled, and the scheduler collects the specs handed to
 * it. The test then schedules a spec, schedules one with the same id, runs the waiting runnable
 * and cancels by id, in that order. Each step checks the state the previous one left.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {

    /** Runnables waiting in the scheduler, with the delay each was given. */
    private final Map<Runnable, Long> waiting = new LinkedHashMap<>();
    /**
     * The specs the tracker handed on, in order.
     */
    private final List<WorkSpec> scheduled = new ArrayList<>();

    private final RunnableScheduler runnableScheduler = new RunnableScheduler() {
        @Override
        public void scheduleWithDelay(long delayInMillis, Runnable runnable) {
            waiting.put(runnable, delayInMillis);
        }

        @Override
        public void cancel(Runnable runnable) {
            waiting.remove(runnable);
        }
    };

    private final Scheduler scheduler = new Scheduler() {
        @Override
        public void schedule(WorkSpec... workSpecs) {
            scheduled.addAll(Arrays.asList(workSpecs));
        }

        // Cancelling here does nothing; only the runnable scheduler's cancel is observed.
        @Override
        public void cancel(String workSpecId) {
        }

        @Override
        public boolean hasLimitedSchedulingSlots() {
            return false;
        }
    };

    private static WorkSpec spec(String id, long initialDelay) {
        WorkSpec spec = new WorkSpec(id, "SyncWorker");
        spec.initialDelay = initialDelay;
        return spec;
    }

    @Test
    public void schedulesWithTheDelayOfTheNextRunTimeReplacesAndCancels() {
        DelayedWorkTracker tracker = new DelayedWorkTracker(scheduler, runnableScheduler);

        tracker.schedule(spec("sync", 60_000));
        long delay = waiting.values().iterator().next();
        // Any delay above 50 000 and at most 60 000 ms is accepted, not only exactly 60 000.
        assertTrue("delay " + delay, delay > 50_000 && delay <= 60_000);

        WorkSpec again = spec("sync", 1_000);
        tracker.schedule(again);
        // The same id again leaves one runnable waiting with the new, shorter delay, so the first
        // was replaced.
        assertEquals(1, waiting.size());
        assertTrue(waiting.values().iterator().next() <= 1_000);

        // Running the waiting runnable must hand exactly the second spec to the scheduler.
        waiting.keySet().iterator().next().run();
        assertEquals(1, scheduled.size());
        assertSame(again, scheduled.get(0));

        // The fake keeps a runnable after it runs, so the map empties only if the tracker's cancel
        // removes it.
        tracker.cancel("sync");
        assertTrue(waiting.isEmpty());
    }
}
