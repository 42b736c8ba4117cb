package model;

/**
 * A piece of work to run once its initial delay has passed.
 */
public class WorkSpec {

    public String id;

    /** When the work was set up, in milliseconds since the epoch. */
    public long periodStartTime;

    /** How long after periodStartTime the work may run, in milliseconds. */
    public long initialDelay;

    public WorkSpec(String id, long initialDelay) {
        this.id = id;
        this.periodStartTime = System.currentTimeMillis();
        this.initialDelay = initialDelay;
    }

    /**
     * The time, in milliseconds since the epoch, at which the work may run.
     */
    public long calculateNextRunTime() {
        return periodStartTime + initialDelay;
    }
}
