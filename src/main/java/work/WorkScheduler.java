package work;

import model.WorkSpec;

/**
 * Takes work that is due and schedules it to run.
 */
public interface WorkScheduler {

    void schedule(WorkSpec... workSpecs);
}
