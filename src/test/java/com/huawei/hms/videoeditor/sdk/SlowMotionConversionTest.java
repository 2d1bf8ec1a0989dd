package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;

import androidx.startup.AppInitializer;

import com.huawei.hms.ml.mediacreative.provider.VideoEditorProvider;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Slow-motion conversion as another app asks the app's provider for it ("slow_motion_transform"): the engine prepares
 * its encoder, then needs EGL to draw the frames, which has no display here, so the conversion is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SlowMotionConversionTest {
    @Test
    public void aVideoThatCannotBeConvertedIsRefusedAndItsEncoderEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getFilesDir(), "slow.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // the device's extractor finds a 2 s, 120 fps video track in the file
        MediaFormat track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        track.setLong(MediaFormat.KEY_DURATION, 2000000L);
        track.setInteger(MediaFormat.KEY_FRAME_RATE, 120);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), track, new byte[16]);
        Bundle ask = new Bundle();
        ask.putString("input_path", video.getPath());
        ask.putString("output_path", new File(app.getFilesDir(), "slow-out.mp4").getPath());
        ask.putInt("start_ms", 500);
        ask.putInt("end_ms", 1500);
        // encoders other tests left running are not this one's
        Set<Thread> before = encoderThreads();
        // the provider as the manifest declares it, called from another app's thread
        Robolectric.setupContentProvider(VideoEditorProvider.class);
        ExecutorService caller = Executors.newSingleThreadExecutor();
        Future<Bundle> answer = caller.submit(() -> app.getContentResolver()
            .call(Uri.parse("content://com.huawei.videoeditor.provider/"), "slow_motion_transform", null, ask));
        Bundle result = answer.get(60, TimeUnit.SECONDS);
        caller.shutdown();
        assertFalse(result.getBoolean("transform_result"));
        assertFalse(result.containsKey("output_path"));
        // the prepared encoder's drain and finish threads end with the refusal
        long deadline = System.currentTimeMillis() + 5000;
        while (!before.containsAll(encoderThreads()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(before.containsAll(encoderThreads()));
    }

    private static Set<Thread> encoderThreads() {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName()
                .startsWith("com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder"))) {
                threads.add(thread);
            }
        });
        return threads;
    }
}
