/*
 * Checks how Task2 objects made by AsyncTaskRunner and TaskResultSetter finish. A callable runs in
 * the background, and its result or thrown exception completes the task. The listeners are then
 * called on the main looper, which the tests idle by hand under Robolectric. The tests also check
 * that a listener added after completion is still called, and that a TaskResultSetter keeps only
 * its first outcome.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTaskRunnerTest {
    /**
     * Waits up to 5 seconds in 5 ms steps for the task to complete, then idles the main looper
     * once so listeners posted there run. It does not fail on a timeout; the assertions that
     * follow do.
     */
    private static <T> void awaitComplete(Task2<T> task) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!task.isComplete() && System.nanoTime() < end) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successReachesSuccessListenersOnMainThreadOnly() throws Exception {
        List<Object> seen = new ArrayList<>();
        Task2<String> task = AsyncTaskRunner.callInBackground(() -> "done");
        // Records the result together with whether the listener ran on the main looper, so
        // "done@true" proves both the value and the thread.
        task.addOnSuccessListener(result -> seen.add(result + "@" + (Looper.myLooper() == Looper.getMainLooper())));
        // A failure listener is registered too, so a wrong extra call would show up as a second
        // entry in seen.
        task.addOnFailureListener(seen::add);
        awaitComplete(task);

        assertTrue(task.isSuccessful());
        assertEquals("done", task.getResult());
        assertEquals(1, seen.size());
        assertEquals("done@true", seen.get(0));
    }

    @Test
    public void thrownExceptionFailsTheTask() throws Exception {
        IllegalStateException error = new IllegalStateException("model missing");
        List<Object> seen = new ArrayList<>();
        // The exception thrown in the background becomes the task's exception unchanged, as
        // assertSame checks below.
        Task2<Void> task = AsyncTaskRunner.callInBackground(() -> {
            throw error;
        });
        task.addOnSuccessListener(seen::add);
        task.addOnFailureListener(seen::add);
        awaitComplete(task);

        assertFalse(task.isSuccessful());
        assertSame(error, task.getException());
        // A failed task has a null result.
        assertNull(task.getResult());
        assertEquals(1, seen.size());
        assertSame(error, seen.get(0));
    }

    @Test
    public void listenerAddedAfterCompletionIsStillTold() throws Exception {
        Task2<Integer> task = AsyncTaskRunner.runInBackground(() -> 7);
        awaitComplete(task);
        List<Task2<Integer>> completed = new ArrayList<>();
        // The listener is added after completion, and it is only called once the main looper is
        // idled again.
        task.addOnCompleteListener(completed::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, completed.size());
        assertSame(task, completed.get(0));
    }

    @Test
    public void firstOutcomeWins() {
        // setResult, then setException, then setResult again: only the first call takes effect, so
        // the task stays successful with "first".
        TaskResultSetter<String> setter = new TaskResultSetter<>();
        setter.setResult("first");
        setter.setException(new Exception("late"));
        setter.setResult("second");

        assertTrue(setter.task.isSuccessful());
        assertEquals("first", setter.task.getResult());
    }
}
