/*
 * Turns a video into one whose chosen time range plays in slow motion. start reads size, rotation,
 * MIME type and frame rate, then prepares a 30 fps VideoEncoder and its input surface. encodeRange
 * then decodes video on the calling thread while audio runs on a worker thread, and both feed the
 * same encoder. The calling thread blocks on a one-count latch, released by the encoder's finish
 * callback or an audio failure. It then tears down the render objects and returns the success
 * flag, which several threads may clear.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.utils.ColorSpaceHelper;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.FrameSink3;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.OutputSurface;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;

import java.util.concurrent.CountDownLatch;

public class SlowMotionEngine {
    private String inputPath;

    private String outputPath;

    /**
     * The count is one, so the first countDown, from the encoder finishing or from audio failing,
     * ends the wait.
     */
    private CountDownLatch finishLatch;

    private long startUs;

    private long endUs;

    /**
     * Kept as the output size when no metadata is found.
     */
    private int width = 1920;

    private int height = 1080;

    private VideoEncoder videoEncoder;

    private SlowMotionVideoDecoder decoder;

    public boolean success = true;

    @KeepOriginal
    public SlowMotionEngine(String inputPath, String outputPath, long startTime, long endTime) {
        this.finishLatch = new CountDownLatch(1);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        // Times arrive in milliseconds and are stored as microseconds: 1500 becomes 1,500,000.
        this.startUs = startTime * 1000;
        this.endUs = endTime * 1000;
        TraceLog.log(StringBuilders.build("startTime = ", startTime, ";endTime = "), endTime, "SlowMotionEngine");
    }

    @KeepOriginal
    public boolean start() throws Exception {
        MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(inputPath);
        MediaMetaInfo metaInfo = null;
        if (extractor != null) {
            metaInfo = extractor.getMediaMetaInfo();
        }
        int rotate = 0;
        String mimeType = "";
        int frameRate = 30;
        if (metaInfo != null) {
            width = metaInfo.getWidth(500);
            height = metaInfo.getHeight(500);
            rotate = metaInfo.getRotation(500);
            mimeType = metaInfo.getMineType(500);
            frameRate = metaInfo.getFrameRate(500);
        }
        // A 90 or 270 degree rotation swaps the output dimensions, so 1920 by 1080 becomes 1080 by
        // 1920.
        if (rotate == 90 || rotate == 270) {
            int temp = width;
            width = height;
            height = temp;
        }
        videoEncoder = new VideoEncoder(outputPath, "SLOW_MOTION");
        // Output is always 30 fps; frame selection by scale adapts the source rate to it.
        videoEncoder.setFrameRate(30);
        if (!TextUtils.isEmpty(mimeType)) {
            videoEncoder.setMimeType(mimeType);
        }
        // scale is the source frame rate over 30, rounded, and at least 1: 60 fps gives 2, 120
        // gives 4, 24 gives 1. It serves both as the audio stretch ratio and as the video frame
        // step outside the range.
        int scale = Math.max(1, (int) (1.f * frameRate / 30 + 0.5f));
        Surface encodeSurface = videoEncoder.prepare(width, height, inputPath, true);
        try {
            return encodeRange(encodeSurface, scale);
        } catch (Exception e) {
            // A failure before the end leaves the encoder's drain and finish threads waiting: both end with
            // the encoder, and its output is dropped.
            videoEncoder.markFinished();
            videoEncoder.stop();
            throw e;
        }
    }

    private boolean encodeRange(Surface encodeSurface, int scale) throws Exception {
        FrameSink3 frameSink = new FrameSink3(encodeSurface);
        frameSink.start();
        RenderContextUtil.initContext();

        HdrParams hdrParams = new HdrParams();
        // defaults: BT709 color and SDR transfer
        int colorSpace = 1;
        int colorTransfer = 3;
        ColorSpaceHelper.ColorInfo colorInfo = ColorSpaceHelper.getVideoColorInfo(inputPath);
        // If either value is 0, both defaults are kept.
        if (colorInfo.colorStandard == 0 || colorInfo.colorTransfer == 0) {
            SmartLog.w("SlowMotionEngine",
                "get color info failed, use default color:BT709 and transfer:SDR, file:" + inputPath);
        } else {
            CostLogUtil.log(StringBuilders.create("color standard: ").append(colorInfo.colorStandard)
                .append(", color transfer: "), colorInfo.colorTransfer, "SlowMotionEngine");
            colorSpace = colorInfo.colorStandard;
            colorTransfer = colorInfo.colorTransfer;
        }
        hdrParams.setSourceType(colorSpace);
        hdrParams.setSourceTransfer(colorTransfer);
        OutputSurface outputSurface = new OutputSurface(width, height, hdrParams, false);
        outputSurface.checkGlError("#extension GL_OES_EGL_image_external : require\nprecision highp float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord).rgba;\n}\n");

        try {
            decoder = new SlowMotionVideoDecoder(inputPath, outputSurface, frameSink);
            decoder.prepareCache();
            decoder.setHeight(height);
            decoder.setWidth(width);
        } catch (Exception e) {
            RenderContextUtil.releaseContext();
            outputSurface.release();
            frameSink.stop();
            throw e;
        }

        SlowMotionAudioDecode audioDecode = new SlowMotionAudioDecode(inputPath, scale);
        // The callback is set before the worker starts because the audio encoder captures it when
        // processRange creates it.
        audioDecode.setCallback(new AesHelper(this, audioDecode));
        ThreadManager.getInstance().execute(new DecodeRunnable(this, audioDecode));

        videoEncoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
                @Override
                public void onFinished(boolean success, String errorMsg) {
                    FrameworkDrmFactory.logInfoBoolean("Encode Finished -", success, "SlowMotionEngine");
                    if (!success) {
                        SlowMotionEngine.this.success = false;
                    }
                    // The encoder is released inside its own finish callback, before the latch
                    // lets encodeRange go on.
                    videoEncoder.release();
                    finishLatch.countDown();
                }

                @Override
                public void onProgress(long timeUs) {}
            });
        decoder.callback = new SlowMotionVideoDecoder.DecodeCallback() {
                @Override
                public void onDecodeFailed() {
                    SmartLog.i("SlowMotionEngine", "onDecodeFailed Finished -");
                    videoEncoder.finishVideo();
                    SlowMotionEngine.this.success = false;
                }

                @Override
                public void onDecodeSuccess() {
                    SmartLog.i("SlowMotionEngine", "onDecodeSuccess Finished -");
                    videoEncoder.finishVideo();
                }
            };
        // Runs synchronously on this thread; the await that follows waits for the encoder's
        // onFinished or an audio failure.
        decoder.decodeRange(startUs, endUs, scale);
        finishLatch.await();

        // Teardown runs after the latch opens, whichever side opened it.
        RenderContextUtil.releaseContext();
        outputSurface.release();
        frameSink.stop();
        SmartLog.i("SlowMotionEngine", "Slow Motion success");
        return success;
    }

    /**
     * These static accessors give AesHelper and DecodeRunnable the engine's private state.
     */
    public static VideoEncoder getVideoEncoder(SlowMotionEngine engine) {
        return engine.videoEncoder;
    }

    public static CountDownLatch getFinishLatch(SlowMotionEngine engine) {
        return engine.finishLatch;
    }

    public static long getStartUs(SlowMotionEngine engine) {
        return engine.startUs;
    }

    public static long getEndUs(SlowMotionEngine engine) {
        return engine.endUs;
    }
}
