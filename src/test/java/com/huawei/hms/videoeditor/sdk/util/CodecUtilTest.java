/*
 * Checks that CodecUtil.verifiAudioByFFmpeg releases the MediaExtractor it uses when the file
 * holds a valid audio track. CountingExtractor shadows MediaExtractor to count release calls. The
 * test registers one track for a path and expects AUDIO_LEGAL with exactly one release.
 */
package com.huawei.hms.videoeditor.sdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CodecUtilTest.CountingExtractor.class)
public class CodecUtilTest {
    @Implements(MediaExtractor.class)
    public static class CountingExtractor extends ShadowMediaExtractor {
        /**
         * Static, so a single count is shared by every extractor created in the run.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    public void verifyingAnAudioFileReleasesItsExtractor() {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setLong("durationUs", 1000000L);
        // Registers one AAC track for the path the check opens: 44.1 kHz stereo, with durationUs
        // 1,000,000 (1 s) and 16 bytes of sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/music.m4a"), format, new byte[16]);
        assertEquals(CodecUtil.AUDIO_LEGAL, CodecUtil.verifiAudioByFFmpeg("/sdcard/music.m4a"));
        assertEquals(1, CountingExtractor.released);
    }
}
