/*
 * Turns one still picture into a short oil-painting video and caches it. initialize asks the
 * image-segmentation factory for an analyzer and keeps it in imageSegAnalyzer; it must complete
 * before startOilPaintingDetect, which otherwise reports an error. On a worker thread,
 * startOilPaintingDetect decodes and downsizes the picture, asks the analyzer for NUM_FRAMES
 * painted frames, and draws each one through EGL into the input surface of a VideoEncoder. The
 * encoder writes an mp4 whose path is keyed by the SHA-256 of the picture file. If that file
 * already exists, it is returned without re-encoding. interruptOilPainting shares the interrupt
 * flag and the current encoder with the worker loop.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIStereoAlbum;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStereoAlbumResult;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.OilPaintingCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.EglCore;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.TextFormatUtil;
import com.huawei.hms.videoeditor.sdk.render.BitmapRenderer;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.File;
import java.io.IOException;

/**
 * Oil painting engine.
 *
 */
@KeepOriginalForApp
public class OilPaintingEngine extends AiBaseEngine {
    private static final String TAG = "OilPaintingEngine";

    /**
     * Model name passed to AIImageSegAnalyzerSetting in initialize.
     */
    private static final String MODEL_NAME = "imageseg-plg";

    /**
     * With FRAME_RATE 10, the 30 frames give a 3-second video whose last frame starts at 2.9 s.
     */
    private static final int NUM_FRAMES = 30;

    private static final int FRAME_RATE = 10;
    /**
     * Pixel cap handed to the decoder, 3840 × 2160 = 8,294,400 pixels, together with LONGEST_SIDE
     * as the longest-side cap.
     */
    private static final long MAX_EXPORT_PIXELS = 3840L * 2160L;

    /**
     * Portrait target box for the decoded picture; getBitmapByLocalPath swaps it to 1920 × 1080
     * for landscape pictures.
     */
    private static final int BITMAP_WIDTH_LIMIT = 1080;

    private static final int BITMAP_HEIGHT_LIMIT = 1920;

    private static final int LONGEST_SIDE = 8192;

    /**
     * Cache root under the app's files directory; each picture gets its own subfolder named by its
     * SHA-256, holding oilPainting.mp4.
     */
    private static final String OIL_PAINTING_PATH = TagUtils.appendWithTag(
            new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),
            "content/oilPainting/");

    /**
     * 状态码，SUCCESS
     */
    public static final int STATE_SUCCESS = 0;

    /**
     * Stays null until the factory hands an analyzer to the initialize callback, and is set back
     * to null if creation fails; stop() does not clear it.
     */
    private AIImageSegAnalyzer imageSegAnalyzer;

    /**
     * Volatile because interruptOilPainting sets it from another thread while the worker loop
     * reads it. It stays set until the method is called with false, so later detections write no
     * frames while it is true.
     */
    private volatile boolean interrupt = false;

    /**
     * Replaced on every detection run; interruptOilPainting stops and releases whichever encoder
     * was created last.
     */
    private VideoEncoder videoEncoder;

    /**
     * Downscales to fit the target box, swapped to match the picture's orientation, and never
     * upscales. Example: a 3840 × 2160 picture with a 1080 × 1920 box swaps the box to 1920 ×
     * 1080, gets scale 2.0, and yields 1920 × 1080. Returns null when decoding fails.
     */
    private Bitmap getBitmapByLocalPath(String path, int newWidth, int newHeight) {
        Bitmap decodeBitmap =
                BitmapDecodeUtils.decodeFile(path, LONGEST_SIDE, MAX_EXPORT_PIXELS, ColorSpace.get(ColorSpace.Named.SRGB));
        if (decodeBitmap == null) {
            SmartLog.e(TAG, "decode bitmap is null");
            return null;
        }
        int width = decodeBitmap.getWidth();
        int height = decodeBitmap.getHeight();
        if (width > newWidth || height > newHeight) {
            // Swaps only when the orientations differ; a square picture keeps the box as given.
            if ((width > height && newWidth < newHeight) || (width < height && newWidth > newHeight)) {
                // switch width and height
                int temp = newWidth + newHeight;
                newHeight = temp - newHeight;
                newWidth = temp - newHeight;
            }
            float scaleW = width * 1.0f / newWidth;
            float scaleH = height * 1.0f / newHeight;
            // The larger ratio is used so that both sides fit. If the picture fits the swapped
            // box, the scale is clamped to 1. Example: 1500 × 1000 with a 1080 × 1920 box swaps to
            // 1920 × 1080, gives ratios 0.78 and 0.93, and keeps 1500 × 1000.
            float scale = scaleW < scaleH ? scaleH : scaleW;
            if (scale < 1.0f) {
                scale = 1.0f;
            }
            newWidth = (int) (decodeBitmap.getWidth() / scale);
            newHeight = (int) (decodeBitmap.getHeight() / scale);
        } else {
            newWidth = width;
            newHeight = height;
        }
        // Both sides are rounded down to multiples of 4, for example 1083 becomes 1080; the
        // encoder is later prepared with these sizes.
        newWidth = newWidth / 4 * 4;
        newHeight = newHeight / 4 * 4;
        return Bitmap.createScaledBitmap(decodeBitmap, newWidth, newHeight, true);
    }

    /**
     * Obtain the cache path of a file.
     *
     * @param bitmapPath Picture path.
     * @return Cache path.
     */
    public String getCachePath(String bitmapPath) {
        String cachePath;
        // Returns "" both for an empty path and when no cached video exists, so callers test for
        // emptiness rather than null.
        if (TextUtils.isEmpty(bitmapPath)) {
            SmartLog.i(TAG, " bitmapPath is null");
            return "";
        }
        File originFile = new File(bitmapPath);
        // The key is the SHA-256 of the picture file, so the same picture under another path hits
        // the same cache entry.
        cachePath = TextFormatUtil.appendText(new StringBuilder().append(OIL_PAINTING_PATH)
                .append(Sha256Utils.getBytesSha256(originFile, true)), File.separator, "oilPainting.mp4");
        if (CommonUtils.fileExists(cachePath)) {
            return cachePath;
        } else {
            return "";
        }
    }

    /**
     * Checks whether a valid cached video exists for a picture; an invalid cached video is deleted.
     *
     * @param bitmapPath Picture path.
     * @return Whether a valid cached video exists.
     */
    public boolean hasCachePath(String bitmapPath) {
        String cachePath = getCachePath(bitmapPath);
        if (cachePath.isEmpty()) {
            return false;
        }
        // Verification codes 0, 1 and 32 count as invalid; such a file is deleted so that the next
        // detection re-encodes it.
        int videoType = CodecUtil.verificationVideoReal(cachePath);
        if (videoType == 0
                || videoType == 1
                || videoType == 32) {
            File file = new File(cachePath);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * Initialize the model.
     *
     * @param aiInitialCallback Initializes the callback.
     */
    @Override
    public void initialize(final HVEAIInitialCallback aiInitialCallback) {
        SmartLog.i(TAG, "enter initialize");
        final long startTime = System.currentTimeMillis();
        // Starts the analyzer creation and model download asynchronously; the results arrive only
        // through the callback methods below.
        AIImageSegAnalyzerSetting setting =
                new AIImageSegAnalyzerSetting.Factory().setModelName(MODEL_NAME).create();
        AIImageSegAnalyzerFactory.getInstance()
                .getImageSegAnalyzer(
                        setting,
                        new AIImageSegAnalyzerFactory.AIImageSegCallback() {
                            private long downloadStartTime = System.currentTimeMillis();

                            @Override
                            public void onDownloadProgress(int progress) {
                                if (aiInitialCallback != null) {
                                    aiInitialCallback.onProgress(progress);
                                }
                                // A progress of 100 only logs the download time; success is
                                // signalled separately by onDownloadSuccess.
                                if (progress == 100) {
                                    LogHelper2.info("download success cost:",
                                            (System.currentTimeMillis() - downloadStartTime), "OilPaintingEngine");
                                }
                            }

                            @Override
                            public void createImageSegAnalyzer(AIImageSegAnalyzer analyzer) {
                                // With a null callback a failure to create the analyzer cannot be
                                // reported.
                                if (analyzer == null) {
                                    imageSegAnalyzer = null;
                                    if (aiInitialCallback != null) {
                                        aiInitialCallback.onError(20120, "create oilPainting engine failed");
                                    }
                                } else {
                                    imageSegAnalyzer = analyzer;
                                    LogHelper2.info("initialize cost:",
                                            (System.currentTimeMillis() - startTime), "OilPaintingEngine");
                                }

                            }

                            @Override
                            public void onDownloadSuccess() {
                                // onSuccess is reported here on download success, independently of
                                // createImageSegAnalyzer. A caller should therefore check that the
                                // analyzer was created before detecting.
                                HianalyticsEvent10012.postEvent(true,
                                        "AiOilPainting_apkDownload", 0, "", 1, "",
                                        System.currentTimeMillis() - downloadStartTime);
                                if (aiInitialCallback != null) {
                                    aiInitialCallback.onSuccess();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // Every factory error is reported to the caller as 20120, whatever
                                // errorCode the factory gave.
                                if (aiInitialCallback != null) {
                                    aiInitialCallback.onError(20120, errorMessage);
                                }
                                HianalyticsEvent10012.postEvent(false, "AiOilPainting_apkDownload",
                                        0, "24020", 1, "", 0);
                                HianalyticsEvent10000.postEvent("24020");
                            }
                        });
    }

    /**
     * Interrupt oil painting.
     * @param interrupt interrupt or not
     */
    public void interruptOilPainting(boolean interrupt) {
        // The flag is set before the encoder is stopped, so a running worker loop leaves at its
        // next check.
        this.interrupt = interrupt;
        if (this.videoEncoder == null) {
            return;
        }
        this.videoEncoder.stop();
        this.videoEncoder.release();
    }

    /**
     * Release resources.
     */
    @Override
    public void stop() {
        SmartLog.i(TAG, "enter stop");
        // Stops the analyzer but keeps the reference, so later detections still pass the null
        // check.
        if (imageSegAnalyzer != null) {
            imageSegAnalyzer.stop();
            SmartLog.i(TAG, "release success");
        }
    }

    /**
     * Oil painting detection.
     *
     * @param imagePath Input file path.
     * @param callback Output parameter.
     */
    public void startOilPaintingDetect(final String imagePath, final OilPaintingCallback callback) {
        // All the work runs on the shared cached pool, and callback methods are called from that
        // worker thread.
        HveCachedPool.submit("OilPaintingDetect", new Runnable() {
            @Override
            public void run() {
                // Same path formula as getCachePath; comparing the two below detects an existing
                // cached video.
                final String outputPath = TextFormatUtil.appendText(new StringBuilder().append(OIL_PAINTING_PATH)
                        .append(Sha256Utils.getBytesSha256(new File(imagePath), true)), File.separator,
                        "oilPainting.mp4");
                final AIStereoAlbumResult result = new AIStereoAlbumResult(STATE_SUCCESS);
                // On a cache hit the result keeps STATE_SUCCESS and no analyzer or encoder is
                // needed.
                if (outputPath.equals(getCachePath(imagePath))) {
                    result.setNewPath(outputPath);
                    callback.onResult(result);
                    return;
                }
                SmartLog.i(TAG, "enter start stereo album detect");
                if (TextUtils.isEmpty(imagePath)) {
                    SmartLog.e(TAG, "imagePath is null");
                    callback.onError(20105, "imagePath is null");
                    return;
                }
                // Reached when initialize was not called or analyzer creation failed.
                if (imageSegAnalyzer == null) {
                    SmartLog.e(TAG, "imageSegAnalyzer is null!");
                    callback.onError(20105, "imageSegAnalyzer is null!");
                    return;
                }
                final long startTime = System.currentTimeMillis();
                Bitmap bitmap = getBitmapByLocalPath(imagePath, BITMAP_WIDTH_LIMIT, BITMAP_HEIGHT_LIMIT);
                if (bitmap == null) {
                    SmartLog.e(TAG, "decode bitmap is null!");
                    callback.onError(20105, "decode bitmap is null!");
                    return;
                }
                // A mutable ARGB_8888 copy of the scaled bitmap is what the analyzer receives for
                // every frame, and its size sets the video size.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                videoEncoder = new VideoEncoder(outputPath);
                videoEncoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
                    @Override
                    public void onProgress(long progress) {
                        // The encoder's progress value is divided by 30000 before it is reported;
                        // onFinished then forces 100.
                        callback.onProgress((int) (progress / 30000L));
                    }

                    @Override
                    public void onFinished(boolean success, String filePath) {
                        SmartLog.i(TAG, "videoEncoder onFinished :" + success + " msg:" + filePath);
                        // The result state stays at the last frame state unless the encoder
                        // reports failure, which sets it to -1.
                        callback.onProgress(100);
                        if (success) {
                            result.setNewPath(outputPath);
                        } else {
                            result.setState(-1);
                        }
                        LogHelper2.info("OilPainting analyse cost time: ",
                                (System.currentTimeMillis() - startTime), "OilPaintingEngine");
                        callback.onResult(result);
                    }
                });
                Surface mInputSurface = null;
                try {
                    videoEncoder.setFrameRate(FRAME_RATE);
                    // The encoder's input surface becomes the EGL window surface, so each
                    // swapBuffers below feeds one frame to the encoder.
                    mInputSurface = videoEncoder.prepare(bitmap.getWidth(), bitmap.getHeight(), null, false);
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, StringBuilders.create("video encoder prepare error : "),
                            "OilPaintingEngine");
                    // After a prepare failure the surface stays null, so the steps below are
                    // skipped.
                    callback.onError(20112, "video encoder prepare error : " + e.getMessage());
                    return;
                }
                // The EGL context is made current on this worker thread, and the renderer must be
                // initialised after that on the same thread.
                EglCore eglCore = new EglCore(mInputSurface);
                eglCore.initEgl();
                eglCore.makeCurrent();
                BitmapRenderer bitmapRenderer = new BitmapRenderer();
                bitmapRenderer.init();
                long frameStartTime = System.currentTimeMillis();
                SmartLog.d(TAG, "before analyseOilPaintingFrame");
                // The loop ends early on interrupt, on an empty analyzer answer, or on a failed
                // frame state; the first two end without calling onError.
                for (int frameIndex = 0; frameIndex < NUM_FRAMES && !interrupt; frameIndex++) {
                    // The frame index and total let the analyzer produce frame i of 30 from the
                    // same source bitmap.
                    SparseArray<AIStereoAlbum> stereoAlbumSparseArray = imageSegAnalyzer.analyseOilPaintingFrame(bitmap, frameIndex, NUM_FRAMES);
                    if (stereoAlbumSparseArray == null || stereoAlbumSparseArray.size() <= 0) {
                        videoEncoder.stop();
                        break;
                    }
                    // Only the entry at key 0 is used; a null entry skips the frame without
                    // stopping the loop.
                    AIStereoAlbum stereoAlbum = stereoAlbumSparseArray.get(0);
                    if (stereoAlbum != null) {
                        result.setState(stereoAlbum.getState());
                        int retCode = stereoAlbum.getState();
                        SmartLog.e(TAG, "analyseFrame state: " + retCode);
                        Bitmap usrBitmap = stereoAlbum.getBitmap();
                        // A failed frame recycles its bitmap, stops the encoder and reports 20101;
                        // the state was already copied into the result.
                        if (retCode != STATE_SUCCESS) {
                            if (usrBitmap != null) {
                                usrBitmap.recycle();
                            }
                            videoEncoder.stop();
                            callback.onError(20101, "analyseFrame failed.");
                            break;
                        }
                        if (usrBitmap != null) {
                            // Frames are spaced 100 ms apart, for example frame 3 gives 300000 µs,
                            // which is multiplied by 1000 into nanoseconds for
                            // setPresentationTime.
                            long presentationTimeUs = (long) frameIndex * 1000000 / (long) FRAME_RATE;
                            SmartLog.e(TAG, "writeData: " + presentationTimeUs);
                            bitmapRenderer.drawBitmap(usrBitmap, bitmap.getWidth(), bitmap.getHeight());
                            eglCore.setPresentationTime(presentationTimeUs * 1000);
                            eglCore.swapBuffers();
                            usrBitmap.recycle();
                        }
                    }
                }
                // interruptOilPainting may already have released the encoder, so release is
                // guarded to avoid releasing it twice.
                if (!videoEncoder.isReleased()) {
                    videoEncoder.release();
                }
                bitmapRenderer.release();
                eglCore.release();
                long frameEndTime = System.currentTimeMillis();
                long frameCostTime = frameEndTime - frameStartTime;
                // Per-frame averages divide by NUM_FRAMES (30) whatever number of frames was
                // actually drawn; the last value also includes decoding and setup time.
                HianalyticsEvent10012.postEvent(true, "AiOilPainting_OilPainting", (double) frameCostTime / NUM_FRAMES,
                        "", (double) NUM_FRAMES, "", (double) (frameEndTime - startTime) / NUM_FRAMES);
                LogHelper2.info("oilpainting cost time: ", frameCostTime, "OilPaintingEngine");
            }
        });
    }
}
