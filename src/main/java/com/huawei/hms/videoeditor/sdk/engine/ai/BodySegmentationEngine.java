/*
 * Runs human body segmentation on a still image or on a time range of a video, and stores the
 * resulting mask bytes as files so that later calls can read them back. initialize obtains the
 * analyzer asynchronously. segmentationDetect then routes by file type to a background task that
 * decodes pixels, scales them to 480 by 480, analyses them and writes one mask file per image or
 * per video frame timestamp. A finished video run writes a marker file named after its range,
 * which getCacheData checks. getMask returns the bytes for an image, or for the cached frame
 * matching a millisecond timestamp. Frame counts, timing totals, the range and the source path are
 * fields shared by every run on the instance.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSeg;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.AIImageSegAnalyzerSetting;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.framework.SegmentationCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;
import com.huawei.hms.videoeditor.sdk.render.IoExceptionLogger;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.TextFormatUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Segments human bodies in images and videos and caches the resulting masks.
 *
 */
@KeepOriginalForApp
public class BodySegmentationEngine extends AiBaseEngine {

    /**
     * Root directory that cache readers use, built by TagUtils from the app's files directory and
     * a segmentation suffix. Image masks sit in a per-file hash subfolder as a file named
     * segmentation. Video masks sit in a per-video hash subfolder, one file per frame timestamp in
     * microseconds, plus a range marker.
     */
    private static final String PATH = TagUtils.appendWithTag(new StringBuilder()
            .append(HVEEditorLibraryApplication.getContext().getFilesDir())
            .append(File.separator), "content/segmentation");

    /**
     * Relative path handed to FileUtil.createFile when masks are written. Readers use PATH, so
     * stored masks are found only where createFile resolves this path under that same directory.
     */
    private static final String CACHE_PATH = TagUtils.appendWithTag(StringBuilders.create(File.separator),
            "content/segmentation/");

    /**
     * Edge length in pixels of the square the analyzer works on. Images are scaled to it and video
     * frames are rendered at it, so each frame holds 480 × 480 × 4 = 921,600 RGBA bytes.
     */
    private static final int MAX_SIZE = 480;

    private static final String TAG = "BodySegmentationEngine";

    private AIImageSegAnalyzer imageSegAnalyzer;

    private Context context;

    /**
     * Start and end of the requested video range, in milliseconds. Frame timestamps are in
     * microseconds, so every comparison multiplies these by 1000.
     */
    private long startTime;

    private long endTime;

    private HmcVideoEngine mVideoEngine;

    /**
     * Running count of analysed frames and their total analysis time in milliseconds. Both are
     * passed to onSuccess and then zeroed, but they are only zeroed when a callback is present.
     */
    private int totalFrame = 0;

    private long totalFrameTime = 0L;

    /**
     * Source file whose hash names the video cache folder. Only segmentationDetect sets it, so
     * calling startVideoSegDetect directly reuses whatever path was set before.
     */
    public String path = "";

    /**
     * Cleared through setInterruptSegmentation, possibly from another thread, to stop the decode
     * loop. It is volatile so the worker sees the change. Only that setter sets it back to true.
     */
    private volatile boolean isDecoding = true;

    /**
     * Length of the requested range in milliseconds and the divisor for progress. It stays 1 until
     * a video run sets it.
     */
    private long duration = 1;

    /**
     * Replaced by the rounded frame rate of the video before decoding. It is used to extend the
     * range end by one frame interval.
     */
    private int frameRate = 30;

    private int rotate = 0;

    private boolean isSupportImageSeg2 = false;

    /**
     * Maps millisecond keys to the microsecond file names of cached video masks. It is filled
     * once, on the first successful folder listing in getMask, and is then reused for the life of
     * the instance, including for later paths.
     */
    private Map<Long, String> maskMap = new HashMap<>();
    private boolean isMapCreate = false;

    /**
     * Creates the engine bound to the library application context.
     *
     */
    public BodySegmentationEngine() {
        // Context handed to FileUtil.createFile whenever a mask is written.
        this.context = HVEEditorLibraryApplication.getContext();
    }

    /**
     * Obtain the SDK capability and perform preliminary processing on data.
     *
     * @param isSupportImageSeg2 Choose to switch models for image segmentation.
     * @param initialCallback HVEAIInitialCallback
     */
    @Override
    public void initialize(boolean isSupportImageSeg2, final HVEAIInitialCallback initialCallback) {
        SmartLog.i(TAG, "enter initialize");
        if (initialCallback != null) {
            initialCallback.onProgress(0);
        }

        // The flag picks one of two model names. It is also kept in a field that stop resets.
        String modelName = isSupportImageSeg2 ? "imageseg2-plg" : "imageseg-plg";
        long startMillis = System.currentTimeMillis();
        this.isSupportImageSeg2 = isSupportImageSeg2;
        /* Initialize the AI capability. */
        AIImageSegAnalyzerSetting setting = new AIImageSegAnalyzerSetting.Factory()
                .setModelName(modelName)
                .create();
        // The factory answers through this callback, so initialize returns before the analyzer
        // exists. Detection started before then finds imageSegAnalyzer null and gets no data.
        AIImageSegAnalyzerFactory.getInstance().getImageSegAnalyzer(setting,
                new AIImageSegAnalyzerFactory.AIImageSegCallback() {
                    // Taken when the callback object is built, so the download cost logged at 100
                    // percent counts from the request.
                    public long callbackCreateTime = System.currentTimeMillis();

                    @Override
                    public void createImageSegAnalyzer(AIImageSegAnalyzer aiImageSegAnalyzer) {
                        // The analyzer is kept whenever it was created. Otherwise it
                        // stays null and every detection returns no data.
                        if (aiImageSegAnalyzer != null) {
                            imageSegAnalyzer = aiImageSegAnalyzer;
                            LogHelper2.info("initialize cost:", System.currentTimeMillis() - startMillis, TAG);
                        } else {
                            imageSegAnalyzer = null;
                            if (initialCallback != null) {
                                initialCallback.onError(0, "create waterWalk engine failed");
                            }
                        }
                    }

                    // The caller's onSuccess is signalled here, on download success, not when the
                    // analyzer is created.
                    @Override
                    public void onDownloadSuccess() {
                        if (initialCallback != null) {
                            initialCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        if (initialCallback != null) {
                            initialCallback.onProgress(progress);
                        }
                        // Only a report of exactly 100 posts the download-success analytics event.
                        if (progress == 100) {
                            long downLoadMillis = System.currentTimeMillis() - callbackCreateTime;
                            HianalyticsEvent10012.postEvent(true, "AiSegmentation_apkDownload", 0.0,
                                    "", 1.0, "", downLoadMillis);
                            LogHelper2.info("download success cost:", downLoadMillis, TAG);
                        }
                    }

                    // Errors are forwarded to the caller and also posted as a failure event with a
                    // fixed code.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (initialCallback != null) {
                            initialCallback.onError(errorCode, errorMessage);
                        }
                        HianalyticsEvent10012.postEvent(false, "AiSegmentation_apkDownload", 0.0,
                                "21920", 1.0, "", 0.0);
                        HianalyticsEvent10000.postEvent("21920");
                    }
                });
    }

    /**
     * segmentationDetect
     *
     * @param startTime   startTime.
     * @param endTime     endTime.
     * @param callback    callback
     * @param videoPath    videoPath
     */
    public void segmentationDetect(String videoPath, long startTime, long endTime,
                                   final SegmentationCallback callback) {
        SmartLog.i(TAG, "the use of segmentation method");
        if (TextUtils.isEmpty(videoPath)) {
            SmartLog.i(TAG, "path is null");
            return;
        }
        // Stored because the video path derives its cache folder name from this field rather than
        // from the argument.
        this.path = videoPath;
        // Files that HVEUtil accepts as images are segmented once, ignoring the range. Anything
        // else is treated as a video.
        if (HVEUtil.isLegalImage(videoPath)) {
            startImageSegDetect(videoPath, callback);
        } else {
            startVideoSegDetect(videoPath, startTime, endTime, callback);
        }
    }

    /**
     * Image Segmentation Detection
     *
     * @param bitmapPath bitmapPath.
     * @param callback    callback
     */
    public void startImageSegDetect(String bitmapPath, SegmentationCallback callback) {
        // An empty path is rejected at once with code 20105, before any work is queued.
        if (TextUtils.isEmpty(bitmapPath)) {
            SmartLog.i(TAG, " bitmapPath is null");
            if (callback != null) {
                callback.onFail(20105, "bitmapPath is null");
            }
            return;
        }
        // Decoding, analysis and file writing run on the shared cached pool. Every result reaches
        // the caller through the callback from that pool thread.
        HveCachedPool.submit("startImageSegDetect", new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapDecodeUtils.decodeFile(bitmapPath);
                Bitmap bitmapCopy;
                if (bitmap == null) {
                    SmartLog.e(TAG, "detectBitmap is null!");
                    if (callback != null) {
                        callback.onFail(20105, "detectBitmap is null!");
                    }
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Each axis is scaled separately, so the result is exactly 480 by 480 and the
                // aspect ratio is not kept. A 1920 × 1080 image gets factors 0.25 and about 0.444.
                matrix.postScale(MAX_SIZE / (float) width, MAX_SIZE / (float) height);
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // Copying to ARGB_8888 gives four bytes per pixel, matching the 480 by 480 frame
                // property declared next.
                bitmapCopy = resizeBmp.copy(Bitmap.Config.ARGB_8888, true);
                AIFrame.Property property = new AIFrame.Property.Creator().
                        setWidth(480).setHeight(480).
                        create();
                // Direct buffer sized to the copied bitmap, 921,600 bytes at 480 by 480.
                ByteBuffer mBuffer = ByteBuffer.allocateDirect(bitmapCopy.getByteCount());
                bitmapCopy.copyPixelsToBuffer(mBuffer);
                AIFrame frame = AIFrame.fromByteBuffer(mBuffer, property);
                long startTime = System.currentTimeMillis();
                SparseArray<AIImageSeg> data = new SparseArray<>();
                // If the analyzer was never created, data stays empty and the else branch reports
                // 20101.
                if (imageSegAnalyzer != null) {
                    data = imageSegAnalyzer.analyseFrame(frame, new ArrayList<>());
                }
                long currentTime = System.currentTimeMillis();
                if (data != null && data.size() > 0) {
                    totalFrame++;
                    totalFrameTime = (currentTime - startTime) + totalFrameTime;
                    // Only the mask of the first segmentation result is used.
                    AIImageSeg imageSeg = data.get(0);
                    byte[] bytes = imageSeg.getMasks();
                    if (callback != null) {
                        callback.onProgress(0);
                    }
                    // save cache
                    try {
                        // The mask is written in a folder named by the image hash computed with
                        // the false flag, as a file named segmentation. getCacheData and getMask
                        // rebuild that name with the same flag for images. A failed write is only
                        // reported; success is still signalled below.
                        FileUtil.saveImageByte(bytes, FileUtil.createFile(context, true, CACHE_PATH
                                + File.separator + Sha256Utils.getBytesSha256(new File(bitmapPath), false), "segmentation", 1000L));
                        SmartLog.i(TAG, "cache is success");
                    } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                        ExceptionReporter.reportException(e,
                                StringBuilders.create("startImageSegDetect FileUtil saveImageByte error : "), TAG);
                    }

                    // Successful callback
                    if (callback != null) {
                        // An image run counts as one frame. The counters are reset after
                        // reporting.
                        callback.onSuccess(totalFrame, totalFrameTime);
                        totalFrame = 0;
                        totalFrameTime = 0L;
                    }
                } else {
                    SmartLog.i(TAG, "detect is failed");
                    if (callback != null) {
                        callback.onFail(20101, "detect is failed");
                    }
                }
            }
        });
    }

    /**
     * Perform human body segmentation on videos.
     *
     * @param startTime   startTime.
     * @param endTime     endTime.
     * @param callback    callback
     * @param videoPath    videoPath
     */
    public void startVideoSegDetect(String videoPath, long startTime, long endTime,
                                    final SegmentationCallback callback) {
        SmartLog.i(TAG, "enter getThumbNail");
        if (TextUtils.isEmpty(videoPath)) {
            SmartLog.i(TAG, "VideoPath is null");
            if (callback != null) {
                callback.onFail(20105, "VideoPath is null");
            }
            return;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        // For a range of 2,000 to 12,000 ms this gives 10,000, the progress divisor.
        duration = endTime - startTime;
        HveCachedPool.submit("startVideoSegDetect", new Runnable() {
            @Override
            public void run() {
                // The first engine is opened with frame decoding disabled, only to read the frame
                // rate and rotation. It is released before the decoding engine is created.
                HmcVideoEngineParams videoEngineParams = new HmcVideoEngineParams();
                videoEngineParams.setFilePath(videoPath).setFrameDecoderType("disabled");
                mVideoEngine = HmcVideoEngine.create(videoEngineParams);

                if (mVideoEngine == null) {
                    callback.onFail(20112, "HmcVideoEngine is null.");
                    return;
                }
                // Rounded to whole frames per second, so 29.97 becomes 30.
                frameRate = Math.round(mVideoEngine.getFrameRate());
                rotate = mVideoEngine.getRotation();
                mVideoEngine.release();
                // Frame decoding continues synchronously on this pool thread.
                executeDetectFrameImage(videoPath, callback);
            }
        });
    }

    /**
     * Decodes the video from its start through the end of the range, rendering each frame into a
     * 480 by 480 surface. A frame is read back and analysed only when it lies inside the range and
     * has no cached mask. The run finishes through decodeFrameEnd once the last frame or the range
     * end is passed. It ends with onFail when a frame cannot be fetched, and without any callback
     * when isDecoding is cleared. The engine and surface are released on every exit.
     */
    private void executeDetectFrameImage(String videoPath, SegmentationCallback callback) {
        CodecOutputSurface codecOutputSurface = new CodecOutputSurface(MAX_SIZE, MAX_SIZE);
        codecOutputSurface.resetTexCoords();
        // The rotation read from the video is passed to the output surface before decoding starts.
        codecOutputSurface.setTextureId(rotate);
        HmcVideoEngineParams videoEngineParams = new HmcVideoEngineParams();
        videoEngineParams.setFilePath(videoPath)
                .setOutputSurface(codecOutputSurface.getSurface())
                .setOutputSurfaceTextureWrapper(codecOutputSurface.getTextureHolder());
        mVideoEngine = HmcVideoEngine.create(videoEngineParams);
        if (mVideoEngine == null) {
            SmartLog.e(TAG, "create mVideoEngine failed");
            callback.onFail(20112, "HmcVideoEngine is null.");
            codecOutputSurface.release();
            return;
        }
        // Starting at 0 decodes from the beginning of the file even when the range starts later.
        // Frames before startTime are rendered but not analysed.
        long frameTimestamp = 0;
        // One buffer is reused for every frame. detectFrameImage finishes with it synchronously
        // before the next read overwrites it.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(MAX_SIZE * MAX_SIZE * 4);
        while (this.isDecoding) {
            HmcImage frameImage = mVideoEngine.getFrameImage(frameTimestamp);
            if (frameImage == null) {
                SmartLog.e(TAG, "frameImage is null.");
                callback.onFail(20112, "getFrameImage is null.");
                break;
            }
            SmartLog.i(TAG, "getDuration:" + frameImage.getDuration() + " getTimestamp:" + frameImage.getTimestamp() + " frameTimestamp:" + frameTimestamp);
            // The next request asks for the time right after this frame. A frame at 33,333 µs
            // lasting 33,333 µs leads to a request at 66,666.
            frameTimestamp = frameImage.getTimestamp() + frameImage.getDuration();
            long getTimestamp = frameImage.getTimestamp();
            long getDuration = frameImage.getDuration();
            boolean bool = false;
            // Last-frame test: either a duration of Long.MIN_VALUE, or a timestamp beyond the
            // range end plus one frame interval. With endTime 12,000 ms at 30 fps, 1000 / 30 is 33
            // in integer division, so the limit is 12,033,000 µs.
            if ((Long.MIN_VALUE == getDuration) || (getTimestamp > (this.endTime + 1000 / frameRate) * 1000L)) {
                bool = true;
            }
            // Cached masks are named by the frame's microsecond timestamp, so an existing file
            // skips rendering and analysis for that frame.
            String newFilePath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), true);
            if (new File(newFilePath + File.separator + getTimestamp).exists()) {
                frameImage.release();
                // Progress is the share of the range passed. A timestamp of 7,000,000 µs with
                // start 2,000 ms and duration 10,000 ms gives (7,000,000 − 2,000,000) × 100 /
                // 10,000,000 = 50.
                callback.onProgress((int) ((getTimestamp - this.startTime * 1000L) * 100.0 / (this.duration * 1000L)));
                SmartLog.d(TAG, "file exists presentationTimeUs :" + getTimestamp);
                if (bool) {
                    SmartLog.i(TAG, "file exists end");
                    decodeFrameEnd(callback);
                    break;
                }
            } else {
                SmartLog.i(TAG, "frameTimestamp:" + frameTimestamp + " duration " + this.duration + " getTimestamp " + getDuration);
                // The steps run in this order: latch the decoded frame into the texture, draw it,
                // release the frame image, then read the pixels back into the shared buffer.
                codecOutputSurface.updateTexImage();
                codecOutputSurface.drawImage();
                frameImage.release();
                codecOutputSurface.readPixelsInto(byteBuffer);
                // Only frames from startTime up to one frame interval past endTime are analysed.
                if (getTimestamp >= this.startTime * 1000L
                    && getTimestamp <= (this.endTime + 1000 / frameRate) * 1000L
                    && byteBuffer.hasArray()) {
                    AIFrame frame = AIFrame.fromByteBuffer(
                        byteBuffer, new AIFrame.Property.Creator().setWidth(MAX_SIZE)
                            .setHeight(MAX_SIZE).create());
                    detectFrameImage(frame, getTimestamp, callback);
                }
                // The frame that crosses the end is still analysed, if in range, before the run is
                // finished.
                if (bool) {
                    CostLogUtil.logCost(new StringBuilder("Long.MIN_VALUE :" + -9223372036854775808L + " getDuration " + getDuration
                            + " getTimestamp "), getTimestamp, TAG);
                    decodeFrameEnd(callback);
                    break;
                }
            }
        }
        // Reached after any break, or once isDecoding turns false.
        mVideoEngine.release();
        codecOutputSurface.release();
    }

    /**
     * Analyses one rendered frame synchronously, adds its time to the totals, reports progress and
     * writes the mask to a file named by the microsecond timestamp. A frame with no result is
     * counted but writes nothing. A failed write calls onFail while decoding carries on.
     */
    private void detectFrameImage(AIFrame frame, long presentationTimeUs, SegmentationCallback callback) {
        final long startMillis = System.currentTimeMillis();
        SparseArray<AIImageSeg> data = new SparseArray<>();
        if (imageSegAnalyzer != null) {
            data = imageSegAnalyzer.analyseFrame(frame, new ArrayList<>());
        }
        long analyseFrameMills = System.currentTimeMillis();
        totalFrameTime += analyseFrameMills - startMillis;
        totalFrame++;
        LogHelper2.info("analyseFrame cost:", analyseFrameMills - startMillis, TAG);
        if (data != null && data.size() > 0) {
            AIImageSeg imageSeg = data.get(0);
            byte[] bytes = imageSeg.getMasks();
            //计算进度
            if (isDecoding && callback != null) {
                int progress = (int) ((presentationTimeUs - this.startTime * 1000L) * 100.0 / (this.duration * 1000L));
                callback.onProgress(progress);
            }
            try {
                // save cache
                FileUtil.saveImageByte(bytes, FileUtil.createFile(context, true, CACHE_PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), true), String.valueOf(presentationTimeUs), 1000L));
                SmartLog.d(TAG, "save cache is success presentationTimeUs: " + presentationTimeUs);
            } catch (FileUtil.InvalidFileException | FileUtil.FileCreateException | IOException e) {
                ExceptionReporter.reportException(e, StringBuilders.create("readData FileUtil saveImageByte error : "), TAG);
                if (callback != null) {
                    callback.onFail(20112, "readData FileUtil saveImageByte error : " + e.getMessage());
                }
            }
        }
        long cacheDataMills = System.currentTimeMillis();
        SmartLog.i(TAG, "cache data cost:" + (cacheDataMills - analyseFrameMills));
    }

    /**
     * Writes the completion marker, then reports 100 percent and the totals. The marker name joins
     * startTime and endTime as text, so 2000 and 12000 give "200012000" rather than a sum.
     * getCacheData looks for that exact name. If the write fails, onFail is called and
     * onProgress(100) and onSuccess still follow.
     */
    private void decodeFrameEnd(SegmentationCallback callback) {
        // end
        String filePath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), true) + File.separator + this.startTime + this.endTime;
        try (FileOutputStream stream = new FileOutputStream(filePath)) {
            stream.write("video cache completely".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ExceptionReporter.reportException(e, StringBuilders.create("readData FileOutputStream error : "), TAG);
            if (callback != null) {
                callback.onFail(20112, "readData FileOutputStream error : " + e.getMessage());
            }
        }
        if (callback != null) {
            //回调完成
            callback.onProgress(100);
            callback.onSuccess(totalFrame, totalFrameTime);
            totalFrame = 0;
            totalFrameTime = 0L;
        }
    }

    /**
     * Get segmentation cache data
     *
     * @param path        path.
     * @param startTime   startTime.
     * @param endTime     endTime.
     * @return boolean
     */
    public boolean getCacheData(String path, long startTime, long endTime) {
        // An empty path is treated as not cached.
        if (TextUtils.isEmpty(path)) {
            SmartLog.i(TAG, " bitmapPath is null");
            return false;
        }
        boolean isPic = HVEUtil.isLegalImage(path);
        // The hash flag is true for videos and false for images, matching the writers.
        String cachePath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), !isPic);
        if (isPic) {
            cachePath = FrameworkDrmFactory.concatThree(cachePath, File.separator, "segmentation");
        } else {
            // Same text-joined range name as the marker, so a cached run is found only for the
            // identical start and end.
            cachePath = cachePath + File.separator + startTime + endTime;
        }
        boolean isFileExists = CommonUtils.fileExists(cachePath);
        if (isFileExists) {
            SmartLog.i(TAG, "getCacheData read filterBytes success");
            return true;
        }
        return false;
    }

    /**
     * get Mask.
     *
     * @param timestamp timestamp.
     * @param path path.
     */
    public byte[] getMask(long timestamp, String path) {
        byte[] bs;
        boolean isPic = HVEUtil.isLegalImage(path);
        String dirPath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(path), !isPic);
        // The timestamp index is built only once, for videos.
        if (!isPic && !isMapCreate) {
            String[] fileNames = new File(dirPath).list();
            if (fileNames != null) {
                long time;
                for (String name : fileNames) {
                    // Names that begin with 0 and have more than one character are skipped, while
                    // "0" itself is kept. Other names are parsed as microseconds and keyed in
                    // milliseconds, so "1033333" gets key 1033. Names that are not numbers are
                    // skipped.
                    if (name != null && !(name.startsWith("0") && name.length() > 1)) {
                        try {
                            time = (Long.parseLong(name) / 1000L);
                            maskMap.put(time, name);
                        } catch (NumberFormatException e) {
                            SmartLog.d(TAG, "time format error: ");
                        }
                    }
                }
                // When the folder cannot be listed, isMapCreate stays false and the listing is
                // retried on the next call.
                isMapCreate = true;
            }
        }
        String maskPath;
        if (!isPic) {
            // video
            String preciseTimePath = maskMap.get(timestamp / 1000L);
            if (preciseTimePath == null) {
                preciseTimePath = String.valueOf(timestamp);
            }
            maskPath = TextFormatUtil.appendText(StringBuilders.create(dirPath), File.separator, preciseTimePath);
            File file = new File(maskPath);
            if (!file.exists()) {
                // A missing mask gives an empty array rather than null, so callers check the
                // length.
                return new byte[]{};
            }
            try {
                bs = FileUtil.fileToByteArray(dirPath + File.separator + preciseTimePath);
                SmartLog.d(TAG, "getMask read filterBytes success timeStamp: " + timestamp);
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, StringBuilders.create("getMask notPic FileUtil fileToByteArray error : "), TAG);
                return new byte[]{};
            }
        } else {
            // picture
            try {
                // An image has a single mask, stored under the fixed name segmentation.
                bs = FileUtil.fileToByteArray(dirPath + File.separator + "segmentation");
                SmartLog.i(TAG, "read pic filterBytes success");
            } catch (IOException e) {
                IoExceptionLogger.logIoException(e, StringBuilders.create("getMask isPic FileUtil fileToByteArray error : "), TAG);
                return new byte[]{};
            }
        }
        return bs;
    }

    /**
     * Stop recognition.
     *
     */
    @Override
    public void stop() {
        SmartLog.i(TAG, "enter stop");
        // Resets the model flag and stops the analyzer but keeps the reference, so later
        // detections still call analyseFrame on it.
        isSupportImageSeg2 = false;
        if (imageSegAnalyzer != null) {
            imageSegAnalyzer.stop();
            SmartLog.i(TAG, "stop success");
        }
    }

    /**
     * The segmentation operation is suspended.
     *
     */
    public void setInterruptSegmentation(boolean isDecode) {
        // False ends the decode loop before its next frame, with no marker and no onSuccess. True
        // must be set again before another video run.
        this.isDecoding = isDecode;
    }
}
