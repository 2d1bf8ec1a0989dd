/*
 * Runs media jobs on clips and checks what the engine decides and reports: reversing,
 * down-sampling, thumbnails and AI beat marks. Setup registers an AVC surface encoder in the codec
 * list and creates the editor. The clip helper writes a small file and registers an extractor
 * track for its path, so the engine sees a 5 s video of a chosen size and frame rate. Reversed and
 * down-sampled outputs are found by the SHA-256 of the source's content, so tests create files at
 * those names to stand for finished work. Some tests read private fields through reflection, or
 * scan live threads, to observe the engine's encoder threads and its thumbnail sweep.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.startup.AppInitializer;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.hmcbase.HmcBase;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoReverseCallback;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverser;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.ThumbnailTask;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.ThumbnailTaskMgr;
import com.huawei.hms.videoeditor.sdk.lane.HVEAudioLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Jobs on a clip's media as the editor screens start them: reverse, down-sampling, thumbnails, AI beat marks. Codecs,
 * the media library's decoders and the AI models are not here, so each test checks what the engine decides and hands
 * on up to there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {MediaLibraryStandIn.class, ThumbnailDecoderStandIn.class})
public class HuaweiVideoEditorMediaJobsTest {
    // The Robolectric application, used for the files directory, editor creation and AGConnect.
    private Application app;
    private HuaweiVideoEditor editor;

    @Before
    public void startAsTheApp() {
        // the device has an AVC encoder
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build())
                .build());
        // The codec is registered before the editor is created, and the library and HmcBase are
        // initialised before it too.
        app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        HmcBase.init(app);
        editor = HuaweiVideoEditor.create(app);
        editor.initEnvironment();
    }

    @After
    public void stop() {
        // Stops the editor made in setup.
        editor.stopEditor();
    }

    /** A file the device's extractor reads as a video track of the given size, frame rate and length. */
    private File clip(File file, String content, int width, int height, int frameRate) throws IOException {
        // Makes parent folders such as the reverse cache, which may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Distinct content per clip gives each file its own SHA-256, which is the key cached
            // outputs are looked up by.
            out.write(content.getBytes("UTF-8"));
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Every clip reports 5,000,000 µs, i.e. 5 s.
        format.setLong(MediaFormat.KEY_DURATION, 5000000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // The extractor answers with this format for this path, whatever the bytes are.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[16]);
        return file;
    }

    @Test
    public void aReversedClipTakesTheReversedFileAndCancelGivesTheOriginalBack() throws IOException {
        File original = clip(new File(app.getFilesDir(), "clip.mp4"), "forward", 640, 480, 25);
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        // Appended by path alone, so size and length come from the registered track.
        lane.appendVideoAsset(original.getPath());
        // the reversed file made before for the same source, found by its content's hash
        String reversedPath = HVEVideoLane.getReverseCacheDir() + File.separator
                + Sha256Utils.getBytesSha256(original, true) + ".mp4";
        // Creates the cached reversed output, itself registered as a readable 640x480 clip, so the
        // reverse can use it instead of encoding.
        clip(new File(reversedPath), "backward", 640, 480, 25);
        List<String> results = new CopyOnWriteArrayList<>();
        // Records each outcome in order, so the test can check both the sequence and the count.
        HVEVideoReverseCallback callback = new HVEVideoReverseCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                results.add("fail " + errorCode);
            }

            @Override
            public void onProgress(long taskId, long progress) {
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };

        // With the cached file present, the swap happens before reverseVideo returns. The clip's
        // path becomes the cached file's, and it is flagged as reversed.
        lane.reverseVideo(0, callback);
        HVEVideoAsset reversed = (HVEVideoAsset) lane.getAssetByIndex(0);
        assertEquals(reversedPath, reversed.getPath());
        assertTrue(reversed.isVideoReverse());

        // Reversing an already reversed clip puts the original path back and reports cancel. The
        // list thus shows one success followed by one cancel.
        lane.reverseVideo(0, callback);
        HVEVideoAsset restored = (HVEVideoAsset) lane.getAssetByIndex(0);
        assertEquals(original.getPath(), restored.getPath());
        assertFalse(restored.isVideoReverse());
        assertEquals(List.of("success", "cancel"), results);
    }

    @Test
    public void aReverseWithoutACachedFileRunsTheReverserAndKeepsTheClipWhenItCannotEncode()
            throws IOException, InterruptedException, ReflectiveOperationException {
        File original = clip(new File(app.getFilesDir(), "clip.mp4"), "forward", 640, 480, 25);
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        lane.appendVideoAsset(original.getPath());
        List<String> results = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // Snapshot of the encoder threads before the reverse starts, so any thread it starts can
        // be told apart afterwards.
        Set<Thread> before = encoderThreads();
        lane.reverseVideo(0, new HVEVideoReverseCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
                done.countDown();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                results.add("fail " + errorCode);
                done.countDown();
            }

            @Override
            public void onProgress(long taskId, long progress) {
            }

            @Override
            public void onCancel() {
                results.add("cancel");
                done.countDown();
            }
        });
        // the reverser makes its output in the reverse cache, then finds no encoder surface here: a failed reverse is
        // told as a cancel and the clip stays as it was
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(List.of("cancel"), results);
        assertTrue(new File(HVEVideoLane.getReverseCacheDir()).isDirectory());
        assertEquals(original.getPath(), lane.getAssetByIndex(0).getPath());

        // a device's encoder answers the end of input with its end of stream, which ends the encoder's drain and lets
        // the reverser and the encoder's finish go on; the stand-in codec sends none, so the drain is ended here as the
        // encoder itself ends it
        Field engine = HVEVideoLane.class.getDeclaredField("reverseEngine");
        engine.setAccessible(true);
        VideoReverser.getVideoEncoder((VideoReverser) engine.get(lane)).markFinished();
        // Polls every 50 ms, for up to 5 s, until no encoder thread exists that was absent before
        // the reverse, meaning every thread the reverse started has ended.
        long deadline = System.currentTimeMillis() + 5000;
        while (!before.containsAll(encoderThreads()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(before.containsAll(encoderThreads()));
    }

    // Collects every live thread that has a frame from the mediacodec engine package anywhere on
    // its stack, at the moment getAllStackTraces is called.
    private static Set<Thread> encoderThreads() {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName()
                .startsWith("com.huawei.hms.videoeditor.sdk.engine.video.mediacodec."))) {
                threads.add(thread);
            }
        });
        return threads;
    }

    @Test
    public void downSamplingIsAskedForLargeOrFastClipsAndItsResultIsFoundAfterwards() throws IOException {
        // HD at 30 fps needs nothing, while the same size at 60 fps and 3840x2160 at 30 fps both
        // need down-sampling.
        File hd = clip(new File(app.getFilesDir(), "hd.mp4"), "hd", 1920, 1080, 30);
        File fast = clip(new File(app.getFilesDir(), "fast.mp4"), "fast", 1920, 1080, 60);
        File uhd = clip(new File(app.getFilesDir(), "uhd.mp4"), "uhd", 3840, 2160, 30);
        assertEquals(HVEDownSamplingManager.NO_NEED_DOWN_SAMPLING,
                HVEDownSamplingManager.needDownSampling(hd.getPath(), 1920, 1080));
        assertEquals(HVEDownSamplingManager.NEED_DOWN_SAMPLING,
                HVEDownSamplingManager.needDownSampling(fast.getPath(), 1920, 1080));
        assertEquals(HVEDownSamplingManager.NEED_DOWN_SAMPLING,
                HVEDownSamplingManager.needDownSampling(uhd.getPath(), 3840, 2160));
        // Before any sampled file exists, the lookup gives an empty path.
        assertEquals("", HVEDownSamplingManager.getDownSamplingFilePath(uhd.getPath()));

        // the sampler's finished file, named after the source's content and the size bound
        File sampled = new File(HVEDownSamplingManager.getCacheDirectory(),
                Sha256Utils.getBytesSha256(uhd, true) + "_1080x2560.mp4");
        sampled.getParentFile().mkdirs();
        // An empty file at that name is enough for the manager to report DOWN_SAMPLING_DONE and
        // hand back its path.
        assertTrue(sampled.createNewFile());
        assertEquals(HVEDownSamplingManager.DOWN_SAMPLING_DONE,
                HVEDownSamplingManager.needDownSampling(uhd.getPath(), 3840, 2160));
        assertEquals(sampled.getPath(), HVEDownSamplingManager.getDownSamplingFilePath(uhd.getPath()));
    }

    @Test
    public void aClipsThumbnailsComeAtEachStepOfTheRange() throws IOException, InterruptedException {
        File video = clip(new File(app.getFilesDir(), "thumbs.mp4"), "thumbs", 640, 480, 25);
        HVEVideoAsset asset = editor.getTimeLine().appendVideoLane().appendVideoAsset(video.getPath());
        List<Long> times = new CopyOnWriteArrayList<>();
        // The range 0..3000 stepped by 1000 includes both ends, giving four thumbnails: 0, 1000,
        // 2000 and 3000.
        CountDownLatch all = new CountDownLatch(4);
        HmcThumbnailCallback callback = (bitmap, sampleTime) -> {
            times.add(sampleTime);
            all.countDown();
        };
        asset.getThumbNails(0L, 3000L, 1000L, callback);
        assertTrue(all.await(10, TimeUnit.SECONDS));
        // Thumbnails must come back in ascending time order.
        assertEquals(List.of(0L, 1000L, 2000L, 3000L), times);
    }

    @Test
    public void aThumbnailAskedWhileTheIdleSweepRunsStillComes() throws Exception {
        File video = clip(new File(app.getFilesDir(), "swept.mp4"), "swept", 640, 480, 25);
        // One shared manager, so the task made by the first request is the one the second request
        // finds.
        ThumbnailTaskMgr manager = ThumbnailTaskMgr.getInstance();
        CountDownLatch first = new CountDownLatch(1);
        HmcThumbnailCallback firstCallback = (bitmap, sampleTime) -> first.countDown();
        manager.addThumbnailRequest(video.getPath(), 0L, firstCallback);
        assertTrue(first.await(10, TimeUnit.SECONDS));
        // The manager's private task map, keyed by the clip's canonical path.
        Map<String, ThumbnailTask> tasks = ReflectionHelpers.getField(manager, "tasks");
        ThumbnailTask task = tasks.get(video.getCanonicalPath());
        // Waits until the task has gone idle after its first thumbnail, which is the state the
        // sweep acts on.
        while (!task.isIdle()) {
            Thread.sleep(10);
        }
        CountDownLatch second = new CountDownLatch(1);
        HmcThumbnailCallback secondCallback = (bitmap, sampleTime) -> second.countDown();
        // The manager's own sweep, run on a separate thread so the test decides when it happens.
        Thread sweep = new Thread(ReflectionHelpers.<Runnable>getField(manager, "clearRunnable"));
        // Holding MediaInfoMgr's lock makes the second request block in getExtractor. The sweep is
        // started while the request is stuck there and given up to 1 s. Releasing the lock then
        // lets the request go on, and its thumbnail must still arrive.
        synchronized (ReflectionHelpers.getStaticField(MediaInfoMgr.class, "LOCK")) {
            manager.addThumbnailRequest(video.getPath(), 1000L, secondCallback);
            // the request has found the idle task and waits to read the clip's media info when the sweep runs
            while (!blockedIn(MediaInfoMgr.class.getName(), "getExtractor")) {
                Thread.sleep(10);
            }
            sweep.start();
            sweep.join(1000L);
        }
        assertTrue(second.await(10, TimeUnit.SECONDS));
        sweep.join();
    }

    // True when some thread is BLOCKED with the given class and method as its top frame.
    private static boolean blockedIn(String className, String methodName) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            if (thread.getKey().getState() == Thread.State.BLOCKED && frames.length > 0
                && frames[0].getClassName().equals(className) && frames[0].getMethodName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void beatMarksAskTheAiBeatAnalyzerWhichCannotBeMadeWithoutItsModel() throws InterruptedException, IOException {
        // nothing listens on port 1: the model service cannot be reached and no model is on the device
        System.setProperty("grs.base.url", "http://127.0.0.1:1");
        // AGConnect is initialised once the property pointing at the closed port is set.
        AGConnectInstance.initialize(app);
        try {
            File video = clip(new File(app.getFilesDir(), "song.mp4"), "song", 640, 480, 25);
            HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
            // Given an explicit 6000 ms length and 640x480 size.
            lane.appendVideoAsset(video.getPath(), 6000L, 640, 480);
            HVEAudioLane audioLane = editor.getTimeLine().appendAudioLane();
            // Moves the clip's sound to its own lane, giving an audio asset to ask for beat marks
            // on.
            lane.separateAudioFromVideo("song", 0, audioLane);
            HVEAudioAsset audio = (HVEAudioAsset) audioLane.getAssets().get(0);
            List<String> results = new CopyOnWriteArrayList<>();
            CountDownLatch answered = new CountDownLatch(1);
            audio.footPrintInit(false, new HVEAIInitialCallback() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess() {
                    results.add("made");
                    answered.countDown();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    results.add(errorCode + ":" + errorMessage);
                    answered.countDown();
                }
            });
            // Runs the main looper's queued work so callbacks posted there are delivered, waiting
            // 50 ms between checks, for up to 20 s.
            long deadline = System.currentTimeMillis() + 20000;
            while (answered.getCount() > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                answered.await(50, TimeUnit.MILLISECONDS);
            }
            // the screen starts detection only once the analyzer is made
            assertEquals(List.of("20120:Model not exist"), results);
        } finally {
            // Cleared even when an assertion fails, so later tests do not see the changed URL.
            System.clearProperty("grs.base.url");
        }
    }
}
