/*
 * A lazily created singleton TaskExecutor that forwards each call to a delegate, which starts out
 * as a DefaultTaskExecutor. The two static executors look up the singleton on every execute, so
 * the first task sent through them creates it.
 */
package executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public class TaskExecutorHub extends TaskExecutor {

    private TaskExecutor defaultDelegate;

    /**
     * All three overrides forward to this field, which the constructor sets to the default
     * delegate.
     */
    private TaskExecutor delegate;

    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            getInstance().postToMainThread(runnable);
        }

    };

    private static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            getInstance().executeOnDiskIO(runnable);
        }

    };


    /**
     * Volatile, so a thread on the unlocked fast path in getInstance sees a fully built instance.
     */
    private static volatile TaskExecutorHub instance;

    private TaskExecutorHub() {
        defaultDelegate = new DefaultTaskExecutor();
        delegate = defaultDelegate;
    }

    public static TaskExecutorHub getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second null check inside the lock stops two threads that both missed the fast path
        // from creating separate instances.
        synchronized (TaskExecutorHub.class) {
            if (instance == null) {
                instance = new TaskExecutorHub();
            }
            return instance;
        }
    }

    public static Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }


    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }
}
