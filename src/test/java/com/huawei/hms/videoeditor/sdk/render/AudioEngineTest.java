/*
 * Checks that two AudioEngine objects opened on one file share a single AudioWaveFormEngine, and
 * that releasing the first while the shared decode is running still lets the second receive
 * onAudioEnd. HeldDecoder replaces the decoder's native calls so that the first decoded frame
 * waits on a latch. The test waits until the decode is held and both callbacks are registered,
 * then releases the first engine. It then opens the latch and gives the second callback ten
 * seconds to report its end.
 */
package com.huawei.hms.videoeditor.sdk.render;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.engine.audio.HmcAudioDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The audio engines of the clips on one sound file, which draw their waveforms from one shared decode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AudioEngineTest.HeldDecoder.class)
public class AudioEngineTest {
    // the waveform engine holds its listeners weakly
    private final CountDownLatch secondEnded = new CountDownLatch(1);

    /**
     * Both callbacks are fields, so the test object keeps them strongly reachable for the whole
     * run; a callback built inline in the method could be collected before its end arrives.
     */
    private final HVEAudioVolumeCallback firstWaveform = waveform(new CountDownLatch(1));

    private final HVEAudioVolumeCallback secondWaveform = waveform(secondEnded);

    /**
     * Test stand-in for the native media library's audio decoder: it holds its first buffer (0 s) until the test lets
     * it go, and then ends the sound at 1 s.
     */
    @Implements(HmcAudioDecoder.class)
    public static class HeldDecoder {
        /**
         * Opened when decoding reaches its first frame, which tells the test that the shared
         * decode has started and is being held.
         */
        static final CountDownLatch DECODING = new CountDownLatch(1);

        /**
         * Opened by the test only after the first engine is released; the first frame waits on it
         * for at most ten seconds.
         */
        static final CountDownLatch GO = new CountDownLatch(1);

        /**
         * Static, so the count spans every decoder instance in the run; only the call that finds
         * it at zero is held.
         */
        static final AtomicInteger FRAMES = new AtomicInteger();

        @RealObject
        private HmcAudioDecoder decoder;

        @Implementation
        protected long nativeInit(String path) {
            return 1L;
        }

        @Implementation
        protected void nativeDecodeFrame(long handle) throws InterruptedException {
            if (FRAMES.getAndIncrement() == 0) {
                DECODING.countDown();
                GO.await(10, TimeUnit.SECONDS);
                // After the wait, a 4-byte buffer at timestamp 0 goes through the real decoder's
                // callback; every later call delivers an empty buffer at 1,000,000 µs, which ends
                // the sound.
                decoder.onDecodeBuffer(new byte[4], 4, 0L);
            } else {
                decoder.onDecodeBuffer(new byte[0], 0, 1000000L);
            }
        }

        @Implementation
        protected void nativeSeekTo(long handle, long timestamp) {
        }

        @Implementation
        protected void nativeUnInit(long handle) {
        }
    }

    @Test
    public void aClipsWaveformEndsThoughAnotherClipOnTheSameFileIsReleased() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        File song = new File(app.getFilesDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        AudioEngine first = new AudioEngine(song.getPath());
        AudioEngine second = new AudioEngine(song.getPath());
        first.loadWaveForm("first", 0L, 1000L, firstWaveform);
        second.loadWaveForm("second", 0L, 1000L, secondWaveform);
        // engineMap is keyed by the file path, so both loads register their callbacks on this one
        // waveform engine.
        AudioWaveFormEngine shared = (AudioWaveFormEngine) AudioEngine.engineMap.get(song.getPath());
        assertTrue(HeldDecoder.DECODING.await(10, TimeUnit.SECONDS));
        // Polls until both listeners are on the shared engine, so the release below happens while
        // two are waiting.
        while (AudioWaveFormEngine.getCallbacks(shared).size() < 2) {
            Thread.sleep(10);
        }
        // the first clip leaves the timeline while both waveforms load
        first.release();
        // Lets the held first frame through only after the release, so the end of decoding reaches
        // an engine that has lost one of its clips.
        HeldDecoder.GO.countDown();
        assertTrue(secondEnded.await(10, TimeUnit.SECONDS));
        second.release();
    }

    private static HVEAudioVolumeCallback waveform(CountDownLatch ended) {
        return new HVEAudioVolumeCallback() {
            @Override
            public void onAudioAvailable(List<HVEAudioVolumeObject> hveAudioVolumeObjectList) {
            }

            @Override
            public void onAudioEnd() {
                ended.countDown();
            }
        };
    }
}
