/*
 * Drives a video editor, set up as the app starts it, with one video lane holding a 3 s red
 * picture, through seek, frame grab, play, reading a clip's media info, sound playback and export
 * size estimation. Each test gets a new editor from startAsTheApp and releases it in stop. Seeks
 * and plays report on other threads, so tests wait on a latch, a semaphore or a polling loop. Each
 * wait is bounded at 10 s, so a missing callback fails the test instead of hanging it. Clip tracks
 * are registered with ShadowMediaExtractor, and sound reaches ShadowAudioTrack through
 * ShadowMediaCodec and the MediaLibraryStandIn decoder shadow.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;

import androidx.startup.AppInitializer;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEVideoProperty;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Seek, play and export of a timeline, as the editor and export screens drive them. No surface is set (the screen's
 * GL surface needs a device), so what is checked is what the engine computed: times reached, callbacks given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MediaLibraryStandIn.class)
public class HuaweiVideoEditorPlaybackTest {
    private Application app;
    private HuaweiVideoEditor editor;
    /**
     * Kept in a field rather than a local so the callback stays reachable for the rest of the test
     * after setPlayCallback.
     */
    private HuaweiVideoEditor.PlayCallback playCallback;

    @Before
    public void startAsTheApp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Runs the editor library's initializer and the media base's init before any editor is
        // created, in the order the app's start does.
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        // A 64 x 48 picture filled red and written as a PNG gives the image asset a real file to
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File image = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
        // After this the timeline holds the picture from 0 to 3000 ms, and the seek, play and clip
        // tests place their times against that.
        editor.getTimeLine().appendVideoLane().appendImageAsset(image.getPath());
    }

    @After
    public void stop() {
        // Releases each test's editor; HuaweiVideoEditorTest shows that this also drops it from
        // the instance registry.
        editor.stopEditor();
    }

    @Test
    public void aSeekMovesThePlayHead() throws InterruptedException {
        CountDownLatch sought = new CountDownLatch(1);
        // The seek finishes on another thread and reports through the callback; await returns
        // false after 10 s, which fails the assert rather than blocking.
        editor.seekTimeLine(1500L, sought::countDown);
        assertTrue(sought.await(10, TimeUnit.SECONDS));
        assertEquals(1500L, editor.getTimeLine().getCurrentTime());
    }

    @Test
    public void aFrameGrabSeeksToItsTimeAndFailsWhereNoClipIs() throws InterruptedException {
        // Starts at -1 so that a value still at -1 means onFail never ran; the check right after
        // the call, with no wait, expects the failure to have been reported by the time the call
        // returns.
        int[] failed = {-1};
        HuaweiVideoEditor.ImageCallback callback = new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onFail(int errorCode) {
                failed[0] = errorCode;
            }

            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
            }
        };
        // the picture lasts 3 s: at 4 s there is nothing to grab
        editor.getBitmapAtSelectedTimeWithAdapterCanvas(4000L, callback, false);
        assertEquals(0, failed[0]);

        // as the cover screen grabs its frame; the frame itself needs the GL surface of a device
        editor.getBitmapAtSelectedTime(1500L, callback);
        // The grab's onSuccess needs a device surface, so instead of waiting on the callback the
        // test polls the play head every 20 ms until it reaches 1500 or 10 s pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (editor.getTimeLine().getCurrentTime() != 1500L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1500L, editor.getTimeLine().getCurrentTime());
    }

    @Test
    public void playReportsProgressUpToItsEnd() throws InterruptedException {
        // Filled from the progress callback and read only after onPlayFinished has counted down
        // finished.
        List<Long> ticks = new ArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        // held as the screen holds it: the editor keeps it weakly
        playCallback = new HuaweiVideoEditor.PlayCallback() {
            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onPlayFinished() {
                finished.countDown();
            }

            @Override
            public void onPlayProgress(long timeStamp) {
                ticks.add(timeStamp);
            }

            @Override
            public void onPlayStopped() {
            }
        };
        editor.setPlayCallback(playCallback);
        // Plays 0 to 600 ms; the last tick must be at least 560, that is within 40 ms of the end,
        // which leaves room for the spacing between progress reports.
        editor.playTimeLine(0L, 600L);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertTrue(ticks.size() > 1);
        assertTrue(ticks.get(ticks.size() - 1) >= 560L);
    }

    @Test
    public void aClipsMediaInfoComesFromItsVideoTrackAndPlacesIt() throws IOException {
        File clip = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Sixteen zero bytes: the file only has to exist, since ShadowMediaExtractor answers
            // from the tracks registered for its path.
            out.write(new byte[16]);
        }
        // the device's extractor finds a 640x480, 5 s video track in the file
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        // Durations are in microseconds: 5000000 us is the 5000 ms asserted below.
        format.setLong(MediaFormat.KEY_DURATION, 5000000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, new byte[16]);

        HVEVisibleFormatBean info = HVEUtil.getSingleVideoProperty(clip.getPath());
        assertEquals(640, info.getWidth());
        assertEquals(480, info.getHeight());
        assertEquals(5000L, info.getDuration());
        HVEAsset video = editor.getTimeLine().getVideoLane(0).appendVideoAsset(clip.getPath());
        // Appended after the 3000 ms picture, the 5000 ms clip spans 3000 to 3000 + 5000 = 8000.
        assertEquals(3000L, video.getStartTime());
        assertEquals(8000L, video.getEndTime());
    }

    @Test
    public void aClipWithSoundPlaysItsSoundAndSeeks() throws IOException, InterruptedException {
        File clip = new File(app.getFilesDir(), "sound.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[16]);
        }
        // the device's extractor finds a 2 s video track and a 2 s stereo sound track, which its decoder hands on
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        video.setLong(MediaFormat.KEY_DURATION, 2000000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), video, new byte[16]);
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        sound.setLong(MediaFormat.KEY_DURATION, 2000000L);
        // 44100 frames x 4 bytes (two 16-bit channels) x 2 = 352800 bytes, the 2 s the track
        // claims; filled with 0x10 so any non-zero byte reaching the speaker came from this track
        // and not from silence.
        byte[] samples = new byte[44100 * 4 * 2];
        Arrays.fill(samples, (byte) 0x10);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), sound, samples);
        // The decoder copies each input buffer unchanged to its output, and the track is already
        // 44.1 kHz stereo, so the samples pass through MediaLibraryStandIn's format step as
        // written.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
            new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Records every buffer written to any AudioTrack; it is removed in the finally, and the
        // registered decoder cleared, so neither carries into other tests.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.add(data);
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            // placed after the 3 s picture
            editor.getTimeLine().getVideoLane(0).appendVideoAsset(clip.getPath());
            // A semaphore rather than a latch, because each of the two plays releases one permit
            // and each tryAcquire takes one.
            Semaphore finished = new Semaphore(0);
            playCallback = new HuaweiVideoEditor.PlayCallback() {
                @Override
                public void onPlayFailed() {
                }

                @Override
                public void onPlayFinished() {
                    finished.release();
                }

                @Override
                public void onPlayProgress(long timeStamp) {
                }

                @Override
                public void onPlayStopped() {
                }
            };
            editor.setPlayCallback(playCallback);
            // The first 0.8 s of the clip.
            editor.playTimeLine(3000L, 3800L);
            assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
            assertTrue(played.stream().anyMatch(data -> data[0] != 0));
            CountDownLatch sought = new CountDownLatch(1);
            editor.seekTimeLine(4500L, sought::countDown);
            assertTrue(sought.await(10, TimeUnit.SECONDS));
            assertEquals(4500L, editor.getTimeLine().getCurrentTime());
            // the audio thread lives on: a play from there sounds again
            played.clear();
            // 1.5 s to 1.9 s into the clip, still before its sound track ends at 2 s.
            editor.playTimeLine(4500L, 4900L);
            assertTrue(finished.tryAcquire(10, TimeUnit.SECONDS));
            assertTrue(played.stream().anyMatch(data -> data[0] != 0));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
            ShadowMediaCodec.clearCodecs();
        }
    }

    @Test
    public void exportSizeIsEstimatedFromTheBitRateAndLength() {
        HVEVideoProperty property = new HVEVideoProperty(1920, 1080, 25);
        // 1920 x 1080 x 25 x 0.2 bit/s over 60 s (75.9 MB) plus 44.1 kHz 16-bit audio (5.3 MB): 77 MiB
        assertEquals(77L, HVEUtil.getEstimatesExportVideoSize(property, 60000L, false));
    }
}
