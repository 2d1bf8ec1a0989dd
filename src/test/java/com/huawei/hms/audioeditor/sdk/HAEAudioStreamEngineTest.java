package com.huawei.hms.audioeditor.sdk;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Volume and mixing of 16-bit little-endian PCM through the stream engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HAEAudioStreamEngineTest {
    private static byte[] pcm(int... samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    @Test
    public void volumeScalesSamplesAndClipsAtTheSixteenBitRange() {
        HAEAudioStreamEngine engine = new HAEAudioStreamEngine();
        assertArrayEquals(pcm(200, -300, 32767, -32768), engine.processVolumeChange(pcm(100, -150, 20000, -20000), 2.0f));
        assertArrayEquals(pcm(50, -75), engine.processVolumeChange(pcm(100, -150), 0.5f));
        engine.releaseVolumeChange();
    }

    @Test
    public void mixingAddsStreamsClipsAndTreatsTheShorterOneAsSilence() {
        HAEAudioStreamEngine engine = new HAEAudioStreamEngine();
        byte[] mixed = engine.processAudioMix(Arrays.asList(pcm(1000, 30000, 5), pcm(-400, 10000), pcm(1, 1, 1)));
        assertArrayEquals(pcm(601, 32767, 6), mixed);
        // A single stream is handed back as it is.
        byte[] single = pcm(7, 8);
        assertSame(single, engine.processAudioMix(Collections.singletonList(single)));
    }
}
