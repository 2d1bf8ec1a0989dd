/*
 * Checks where ThreadPoolUtil and HveCachedPool run work. Submitted tasks must run off the calling
 * thread, on threads whose names mark their pool. Main-thread posts must run on the main looper,
 * and a delayed post that is cancelled must never run. A latch and atomics carry what the worker
 * threads saw back to the test thread.
 */
package com.huawei.hms.videoeditor.commonutils.thread;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolUtilTest {
    @Test
    public void submittedTasksRunOnPoolThreads() throws InterruptedException {
        // A count of 3 gives one per submitted task. await returns true only after all three have
        // counted down, and the five-second limit makes a stuck pool fail the test instead of
        // hanging it.
        CountDownLatch latch = new CountDownLatch(3);
        // These hold what each task saw; each countDown happens before the await returns, so the
        // writes are visible to the reads below.
        AtomicReference<Thread> normal = new AtomicReference<>();
        AtomicReference<Thread> background = new AtomicReference<>();
        AtomicReference<String> cachedName = new AtomicReference<>();
        ThreadPoolUtil.submit(() -> {
            normal.set(Thread.currentThread());
            latch.countDown();
        });
        ThreadPoolUtil.backgroundSubmit(() -> {
            background.set(Thread.currentThread());
            latch.countDown();
        });
        HveCachedPool.submit("job", () -> {
            cachedName.set(Thread.currentThread().getName());
            latch.countDown();
        });
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), normal.get());
        // Name prefixes tell the normal and background pools apart. The cached pool's thread name
        // ends with the name passed at submit, here "job".
        assertTrue(normal.get().getName().startsWith("x-norm-"));
        assertTrue(background.get().getName().startsWith("x-back-"));
        assertTrue(cachedName.get().endsWith("-job"));
    }

    @Test
    public void mainThreadPostsRunOnTheMainLooperAndCanBeCancelled() {
        AtomicBoolean ran = new AtomicBoolean(false);
        AtomicBoolean delayedRan = new AtomicBoolean(false);
        // The runnable records whether it ran on the main looper's thread.
        ThreadPoolUtil.postToMain(() -> ran.set(Looper.myLooper() == Looper.getMainLooper()));
        Cancelable delayed = ThreadPoolUtil.postToMainDelayed(() -> delayedRan.set(true), 1000L);
        // Cancelled at once, before the main looper has run anything.
        delayed.cancel();

        // Advancing the main looper by 2 seconds passes the 1000 ms delay, so the delayed task
        // would have run by now had it not been cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(ran.get());
        assertFalse(delayedRan.get());
        assertTrue(delayed.isCanceled());
    }
}
