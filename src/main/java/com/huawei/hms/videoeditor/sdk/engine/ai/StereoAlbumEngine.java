/*
 * Turns one still image into a short MP4 clip, using an image segmentation analyzer that produces
 * each frame. initialize obtains the analyzer asynchronously and stores it in imageSegAnalyzer;
 * createImageSegAnalyzer is a synchronous way to do the same. One of them must run first, or
 * startStereoAlbumDetect reports state -1. startStereoAlbumDetect works on a pooled background
 * thread. It decodes and shrinks the image, asks the analyzer for 90 frames, draws each frame
 * through EGL onto the encoder's input surface, and reports through StereoAlbumCallback.
 * interruptStereoAlbum cuts a running loop short through the shared isDecoding flag and
 * videoEncoder field. getCachePath finds a clip already written by an earlier run.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.graphics.Bitmap;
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
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.StereoAlbumCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.BitmapRenderer;
import com.huawei.hms.videoeditor.sdk.render.EglCore;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.TextFormatUtil;

import java.io.File;
import java.io.IOException;

@KeepOriginalForApp
public class StereoAlbumEngine extends AiBaseEngine {
    /**
     * Frame state that lets the frame loop go on; any other state stops the encoder, ends the loop
     * and is left in the result.
     */
    public static final int STATE_SUCCESS = 0;

    private static final String TAG = "StereoAlbumEngine";

    private static final String MODEL_NAME = "imageseg-plg";

    /**
     * Images wider than this or taller than BITMAP_HEIGHT_LIMIT are scaled down to fit both
     * limits, keeping their aspect ratio.
     */
    private static final int BITMAP_WIDTH_LIMIT = 1080;

    private static final int BITMAP_HEIGHT_LIMIT = 1920;

    /**
     * Base directory under the app's files directory; each clip is written to this path plus a
     * SHA-256 key, then "/stereoAlbum.mp4".
     */
    private static final String STEREO_ALBUM_PATH = TagUtils.appendWithTag(
        new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()).append(File.separator),
        "content/stereoAlbum/");

    /**
     * With FRAME_RATE this gives a clip of 90 / 30 = 3 seconds.
     */
    private static final int NUM_FRAMES = 90;

    private static final int FRAME_RATE = 30;

    private AIImageSegAnalyzer imageSegAnalyzer;

    private AIImageSegAnalyzerSetting setting;

    /**
     * Written by the worker thread in startStereoAlbumDetect and read by interruptStereoAlbum, so
     * it refers to the most recently started run.
     */
    private VideoEncoder videoEncoder;

    /**
     * Volatile so the worker thread sees interruptStereoAlbum clear it; it is checked at the top
     * of every frame iteration and set back to true at the start of each run.
     */
    private volatile boolean isDecoding = true;

    /**
     * Decodes the file, fits it within 1080x1920, and rounds both sides down to a multiple of 4.
     * Example: 2160x3000 gives ratios 2.0 and 1.5625, divides by the larger one to get 1080x1500,
     * and keeps 1080x1500. A small 1001x701 image is only rounded, to 1000x700. Returns null if
     * decoding fails or anything throws.
     */
    private Bitmap getBitmapByLocalPath(String imagePath) {
        Bitmap bitmap = null;
        try {
            Bitmap cacheBitmap = BitmapDecodeUtils.decodeFile(imagePath);
            if (cacheBitmap == null) {
                SmartLog.e(TAG, "decode bitmap is null");
                return null;
            }
            int bitmapWidth = cacheBitmap.getWidth();
            int bitmapHeight = cacheBitmap.getHeight();
            if (bitmapWidth > BITMAP_WIDTH_LIMIT || bitmapHeight > BITMAP_HEIGHT_LIMIT) {
                float widthBase = bitmapWidth * 1.0f / BITMAP_WIDTH_LIMIT;
                float heightBase = bitmapHeight * 1.0f / BITMAP_HEIGHT_LIMIT;
                float base = Math.max(widthBase, heightBase);
                // In this branch at least one side exceeds its limit, so base is already above 1.
                float realSize = base >= 1.0f ? base : 1.0f;
                bitmap = Bitmap.createScaledBitmap(cacheBitmap, (int) (cacheBitmap.getWidth() / realSize) / 4 * 4,
                    (int) (cacheBitmap.getHeight() / realSize) / 4 * 4, true);
            } else {
                bitmap = Bitmap.createScaledBitmap(cacheBitmap, bitmapWidth / 4 * 4, bitmapHeight / 4 * 4, true);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    /**
     * Synchronous alternative to initialize, using the same model name; there are no download
     * callbacks and no error reporting.
     */
    public void createImageSegAnalyzer() {
        setting = new AIImageSegAnalyzerSetting.Factory().setModelName(MODEL_NAME).create();
        imageSegAnalyzer = AIImageSegAnalyzerFactory.getInstance().getImageSegAnalyzer(setting);
    }

    /**
     * get cache path
     *
     * @param bitmapPath image path
     * @return cache path
     */
    public String getCachePath(String bitmapPath) {
        if (bitmapPath.isEmpty()) {
            SmartLog.i(TAG, " bitmapPath is null");
            return "";
        }
        File streamFile = new File(bitmapPath);
        String streamCacheFile = TextFormatUtil.appendText(
            new StringBuilder().append(STEREO_ALBUM_PATH).append(Sha256Utils.getBytesSha256(streamFile, true)),
            File.separator, "stereoAlbum.mp4");
        if (CommonUtils.fileExists(streamCacheFile)) {
            return streamCacheFile;
        }

        return "";
    }

    @Override
    public void initialize(HVEAIInitialCallback initialCallback) {
        SmartLog.i(TAG, "enter initialize");
        final long initBegin = System.currentTimeMillis();
        setting = new AIImageSegAnalyzerSetting.Factory().setModelName("imageseg-plg").create();
        AIImageSegAnalyzerFactory.getInstance().getImageSegAnalyzer(setting,
            new AIImageSegAnalyzerFactory.AIImageSegCallback() {
                // Set when the callback object is built; download timings are measured from here.
                public long callbackStartTime = System.currentTimeMillis();

                @Override
                public void createImageSegAnalyzer(AIImageSegAnalyzer createdImageSegAnalyzer) {
                    // The analyzer is kept whenever it was created. Otherwise imageSegAnalyzer
                    // stays null and detection reports -1.
                    if (createdImageSegAnalyzer != null) {
                        imageSegAnalyzer = createdImageSegAnalyzer;
                        LogHelper2.info("initialize cost:", System.currentTimeMillis() - initBegin, TAG);
                    } else {
                        imageSegAnalyzer = null;
                        if (initialCallback != null) {
                            initialCallback.onError(20105, "create waterWalk engine failed");
                        }
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (initialCallback != null) {
                        initialCallback.onProgress(progress);
                    }
                    if (progress == 100) {
                        LogHelper2.info("download success cost:", System.currentTimeMillis() - callbackStartTime, TAG);
                    }
                }

                @Override
                public void onDownloadSuccess() {
                    HianalyticsEvent10012.postEvent(true, "AiStereoAlbum_apkDownload", 0.0, "", 1.0, "",
                        System.currentTimeMillis() - callbackStartTime);
                    if (initialCallback != null) {
                        initialCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (initialCallback != null) {
                        initialCallback.onError(20120, errorMessage);
                    }
                    HianalyticsEvent10012.postEvent(false, "AiStereoAlbum_apkDownload", 0.0, "21820", 1.0, "", 0.0);
                    HianalyticsEvent10000.postEvent("21820");
                }
            });
    }

    /**
     * interrupt stereo album detect
     */
    public void interruptStereoAlbum() {
        isDecoding = false;
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
    }

    @Override
    public void stop() {
        SmartLog.i(TAG, "enter stop");
        if (imageSegAnalyzer != null) {
            imageSegAnalyzer.stop();
            SmartLog.i(TAG, "release success");
        }
    }

    /**
     * Returns at once; all work runs on an HveCachedPool thread. Early failures (empty path, no
     * analyzer, undecodable image, encoder prepare error) call onResult directly with state -1.
     * Otherwise the result goes out from the encoder's onFinished callback.
     */
    public void startStereoAlbumDetect(final String imagePath, final StereoAlbumCallback callback) {
        HveCachedPool.submit("StereoAlbumDetect", new Runnable() {
            @Override
            public void run() {
                File streamFile = new File(imagePath);
                String streamCacheFile = TextFormatUtil.appendText(
                    new StringBuilder().append(STEREO_ALBUM_PATH).append(Sha256Utils.getBytesSha256(streamFile, true)),
                    File.separator, "stereoAlbum.mp4");
                // Starts at state 0; later steps overwrite it with -1 or with the analyzer's frame
                // state.
                final AIStereoAlbumResult result = new AIStereoAlbumResult(0);
                SmartLog.i(TAG, "enter start stereo album detect");
                if (TextUtils.isEmpty(imagePath)) {
                    SmartLog.e(TAG, "imagePath is null");
                    result.setState(-1);
                    callback.onResult(result);
                    return;
                }
                if (imageSegAnalyzer == null) {
                    SmartLog.e(TAG, "imageSegAnalyzer is null!");
                    result.setState(-1);
                    callback.onResult(result);
                    return;
                }

                final long startTime = System.currentTimeMillis();
                final Bitmap bitmap = getBitmapByLocalPath(imagePath);
                if (bitmap == null) {
                    SmartLog.e(TAG, "decode bitmap is null!");
                    result.setState(-1);
                    callback.onResult(result);
                    return;
                }

                // Mutable ARGB_8888 copy that is fed to the analyzer for every frame; its size
                // also sets the video size and the drawing size.
                Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Reset here so that an interrupt from an earlier run does not cancel this one.
                isDecoding = true;
                videoEncoder = new VideoEncoder(streamCacheFile);
                videoEncoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
                    @Override
                    public void onFinished(boolean availableFrame, String filePath) {
                        SmartLog.i(TAG, "videoEncoder onFinished :" + availableFrame + " msg:" + filePath);
                        // The new path is set only when the encoder reports an available frame;
                        // otherwise state becomes -1.
                        if (availableFrame) {
                            result.setNewPath(streamCacheFile);
                        } else {
                            result.setState(-1);
                        }
                        LogHelper2.info("stereo album analyse cost time: ", System.currentTimeMillis() - startTime,
                            TAG);
                        callback.onResult(result);
                    }

                    @Override
                    public void onProgress(long presentationTimeUs) {
                        // Maps time to a percentage: the 3-second clip spans 3,000,000 µs and
                        // 3,000,000 / 30000 = 100. The last frame, i = 89, is at 2,966,666 µs,
                        // which gives 98.
                        callback.onProgress((int) (presentationTimeUs / 30000L));
                    }
                });

                Surface surface = null;
                try {
                    videoEncoder.setFrameRate(FRAME_RATE);
                    // prepare returns the encoder's input surface. On IOException the encoder is
                    // released if it is not already, and -1 is reported.
                    surface = videoEncoder.prepare(mutableBitmap.getWidth(), mutableBitmap.getHeight(),
                        null, false);
                } catch (IOException e) {
                    IoExceptionLogger.logIoException(e, new StringBuilder("video encoder prepare error : "), TAG);
                    if (!videoEncoder.isReleased()) {
                        videoEncoder.release();
                    }
                    result.setState(-1);
                    callback.onResult(result);
                    return;
                }
                // Binds an EGL context to the encoder surface so the renderer's draws become
                // encoded frames; it must be current before renderer.init.
                EglCore eglCore = new EglCore(surface);
                eglCore.initEgl();
                eglCore.makeCurrent();
                BitmapRenderer renderer = new BitmapRenderer();
                renderer.init();
                long detectStartTime = System.currentTimeMillis();
                // The loop ends early on an interrupt, on a null or empty analyzer result, or on a
                // non-success state; each of the last two stops the encoder first.
                for (int i = 0; i < NUM_FRAMES; i++) {
                    if (!isDecoding) {
                        break;
                    }
                    SparseArray<AIStereoAlbum> aiStereoAlbumSparseArray =
                        imageSegAnalyzer.analyseStereoAlbumFrame(mutableBitmap, i, NUM_FRAMES);
                    if (aiStereoAlbumSparseArray != null && aiStereoAlbumSparseArray.size() > 0) {
                        // Only the entry at key 0 is used. If it is null, the frame is skipped
                        // without stopping the loop.
                        AIStereoAlbum aiStereoAlbum = aiStereoAlbumSparseArray.get(0);
                        Bitmap albumFrameBmp;
                        if (aiStereoAlbum != null) {
                            // Copied on every frame, so the result ends up holding the last state
                            // seen.
                            result.setState(aiStereoAlbum.getState());
                            int state = aiStereoAlbum.getState();
                            SmartLog.e(TAG, "analyseFrame state: " + state);
                            albumFrameBmp = aiStereoAlbum.getBitmap();
                            if (state != STATE_SUCCESS) {
                                if (albumFrameBmp != null) {
                                    albumFrameBmp.recycle();
                                }
                                videoEncoder.stop();
                                break;
                            }
                            if (albumFrameBmp != null) {
                                // Frame time in microseconds; for example, i = 30 gives 1,000,000.
                                // setPresentationTime takes nanoseconds, hence the × 1000.
                                long presentationTimeUs = (i * 1000000L) / FRAME_RATE;
                                SmartLog.e(TAG, "writeData: " + presentationTimeUs);
                                renderer.drawBitmap(albumFrameBmp, mutableBitmap.getWidth(), mutableBitmap.getHeight());
                                eglCore.setPresentationTime(presentationTimeUs * 1000L);
                                eglCore.swapBuffers();
                                // Each frame bitmap is recycled right after it is submitted, so
                                // only one is held at a time.
                                albumFrameBmp.recycle();
                            }
                        }
                    } else {
                        videoEncoder.stop();
                        break;
                    }
                }
                // An interrupt may come in after the loop exits; stopping again here covers that
                // case before the release.
                if (!isDecoding) {
                    videoEncoder.stop();
                }
                if (!videoEncoder.isReleased()) {
                    videoEncoder.release();
                }
                // The renderer and EGL are torn down only after the encoder, because the surface
                // they draw into belongs to the encoder.
                renderer.release();
                eglCore.release();
                final long detectEndTime = System.currentTimeMillis();
                final long totalTime = detectEndTime - detectStartTime;
                // Per-frame averages are obtained by dividing by 90: detection time alone, and
                // time including decoding and setup.
                HianalyticsEvent10012.postEvent(true, "AiSegmentation_StereoAlbum", totalTime / 90.0, "", 90.0, "",
                    (detectEndTime - startTime) / 90.0);
                LogHelper2.info("stereo album cost time: ", totalTime, TAG);
            }
        });
    }
}
