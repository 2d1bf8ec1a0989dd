/*
 * Drives a ResampleBeatect and records each listener callback as a short string in a blocking
 * queue, so the test can wait for a callback that arrives on another thread. The calls run in a
 * fixed order: set the listener, start the engine, ask it to process a path, wait for the answer,
 * then destroy the engine.
 */
package com.huawei.mmedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Beat detection without its native library (not in the repo): the engine does not start, and a process request is
 * answered by the listener's onError on the engine's own thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResampleBeatectTest {
    @Test
    public void withoutTheNativeLibraryProcessingReportsAnError() throws Exception {
        // A blocking queue rather than a list, because the callbacks come from the engine's thread
        // and poll can wait for them.
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        ResampleBeatect beatect = new ResampleBeatect();
        beatect.setListener(new ResampleBeatectListener() {
            public void onInit(boolean result, int errorCode) {
                events.add("init");
            }

            public void onCancel(boolean result, int errorCode) {
                events.add("cancel");
            }

            public void onResult(String jsonString) {
                events.add("result");
            }

            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }

            public void onProcessBar(String jsonString) {
                events.add("progress");
            }
        });
        assertFalse(beatect.startEngine("{}"));
        beatect.process("/no/such/song.mp3");
        // Waits up to ten seconds for the first event. A timeout gives null and fails the
        // assertion, and so does any other callback arriving first, such as init or progress.
        assertEquals("error 0", events.poll(10, TimeUnit.SECONDS));
        // Comes after the poll, so the listener has answered before the engine is destroyed.
        beatect.destroyEngine();
    }
}
