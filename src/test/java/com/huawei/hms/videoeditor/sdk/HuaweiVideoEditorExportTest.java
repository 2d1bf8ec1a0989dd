package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.recoder.AudioEncodeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Export of a timeline as the export screen starts it: segments planned, the editor enters export, the recorder and
 * its encoder are prepared and each frame time is rendered in turn, then the encoder's stream is ended. EGL has no
 * display here, so no frame reaches the encoder: the export must end (not wait forever) and report that. An audio
 * export (the caption recogniser's) runs the timeline's sound through a separate export editor into the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaLibraryStandIn.class)
public class HuaweiVideoEditorExportTest {
    private Application app;
    private HuaweiVideoEditor editor;

    @Before
    public void startAsTheApp() throws IOException {
        // the device has 1 GiB free and an AVC encoder
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath(), 120L, 64, 48);
    }

    @After
    public void stop() {
        editor.stopEditor();
    }

    @Test
    public void anExportRunsItsFramesThroughTheEncoderAndEnds() throws InterruptedException {
        File out = new File(app.getFilesDir(), "out.mp4");
        int[] failed = {0};
        CountDownLatch done = new CountDownLatch(1);
        new HVEExportManager().exportVideo(editor, new HVEExportManager.HVEExportVideoCallback() {
            @Override
            public void onCompileFinished(String videoPath, Uri coverUri) {
                done.countDown();
            }

            @Override
            public void onCompileProgress(long time, long total) {
            }

            @Override
            public void onCompileFailed(int code, String msg) {
                failed[0] = code;
                done.countDown();
            }
        }, new HVEVideoProperty(640, 480, 25), out.getPath());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(5016, failed[0]);
    }

    @Test
    public void theEncodersFrameTimesStepOneFrameEachAt30Fps() {
        // the render thread takes each frame's presentation time from the one before it
        long timeUs = 0;
        for (int frame = 1; frame <= 30; frame++) {
            long next = MathUtils.nextNormalizedTimestampUs(timeUs, 30f);
            assertTrue("frame " + frame + " repeats " + timeUs, next > timeUs);
            timeUs = next;
        }
        assertEquals(1000000L, timeUs);
    }

    @Test
    public void anAudioExportRunsTheTimelinesSoundThroughTheEncoder() throws InterruptedException {
        File out = new File(app.getFilesDir(), "audio/out.aac");
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        new AudioEncodeManager().exportAudio(editor, new AudioEncodeManager.MixerAudioCallback() {
            @Override
            public void onCompileProgress(String path) {
                events.add("file " + path);
            }

            @Override
            public void onCompileFinished() {
                events.add("finished");
                done.countDown();
            }

            @Override
            public void onCompileFailed(int errorCode, String msg) {
                events.add("failed " + errorCode + " " + msg);
                done.countDown();
            }
        }, 0, out.getPath());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // the image's timeline has no sound: the file is made and handed on empty
        assertEquals(List.of("file " + out.getPath(), "finished"), events);
        assertTrue(out.exists());
    }
}
