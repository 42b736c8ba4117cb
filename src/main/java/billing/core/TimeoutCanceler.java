/*
 * Runs as a timeout: if the future is still pending, it cancels it with interruption, logs that
 * the task took too long, then runs the optional onTimeout callback. A finished or cancelled
 * future is left alone.
 */
package billing.core;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class TimeoutCanceler implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    public TimeoutCanceler(final Future future, final Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        final Future future = this.future;
        if (!future.isDone() && !future.isCancelled()) {
            final Runnable onTimeout = this.onTimeout;
            future.cancel(true);
            zzb.zzl("BillingClient", "Async task is taking too long, cancel it!");
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }
}
