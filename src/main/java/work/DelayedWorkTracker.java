package work;

import androidx.annotation.NonNull;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

// This class is not thread-safe.  It should only be accessed by one thread at a time.
public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    final Scheduler scheduler;

    private final Map<String, Runnable> runnables;
    private final RunnableScheduler runnableScheduler;

    public DelayedWorkTracker(@NonNull Scheduler scheduler,
                              @NonNull RunnableScheduler runnableScheduler) {
        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        this.runnables = new HashMap<>();
    }

    /**
     * Schedules work for execution at some point in the future.
     *
     * @param workSpec The {@link WorkSpec} to schedule
     */
    @SuppressWarnings("NewApi")
    public void schedule(@NonNull final WorkSpec workSpec) {
        Runnable existing = runnables.remove(workSpec.id);
        if (existing != null) {
            runnableScheduler.cancel(existing);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s",
                        workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, runnable);

        final long now = System.currentTimeMillis();
        final long delay = workSpec.calculateNextRunTime() - now;

        runnableScheduler.scheduleWithDelay(delay, runnable);
    }

    /**
     * Stops tracking a given {@link WorkSpec}, by removing any outstanding runnables from the
     * scheduler.
     *
     * @param workSpecId The workSpec ID to remove callbacks for
     */
    public void cancel(@NonNull String workSpecId) {
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
    }
}
