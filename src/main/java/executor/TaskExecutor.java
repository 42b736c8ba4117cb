package executor;

/**
 * Runs tasks on the main thread or on a thread for disk work.
 */
public abstract class TaskExecutor {

    public abstract void postToMainThread(Runnable runnable);

    public abstract boolean isMainThread();

    public abstract void executeOnDiskIO(Runnable runnable);
}
