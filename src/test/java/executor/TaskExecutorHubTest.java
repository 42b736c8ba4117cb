/*
 * Checks the singleton hub's two executors. A disk I/O task must run off the main thread, and the
 * test waits for it with a latch. A main-thread task is only queued and runs once the main looper
 * is idled.
 */
package executor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorHubTest {

    @Test
    public void runsWorkOnDiskIoAndOnTheMainThread() throws InterruptedException {
        TaskExecutorHub hub = TaskExecutorHub.getInstance();
        // Under Robolectric the test itself runs on the main thread.
        assertTrue(hub.isMainThread());

        AtomicBoolean diskOnMain = new AtomicBoolean(true);
        CountDownLatch diskDone = new CountDownLatch(1);
        hub.executeOnDiskIO(() -> {
            diskOnMain.set(hub.isMainThread());
            diskDone.countDown();
        });
        assertTrue(diskDone.await(5, TimeUnit.SECONDS));
        assertFalse(diskOnMain.get());

        AtomicBoolean mainRan = new AtomicBoolean();
        TaskExecutorHub.getMainThreadExecutor().execute(() -> mainRan.set(hub.isMainThread()));
        // The task must not run inline; it waits in the main looper until idle() runs it.
        assertFalse(mainRan.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainRan.get());
    }
}
