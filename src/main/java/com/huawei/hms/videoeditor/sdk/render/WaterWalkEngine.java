/*
 * Runs a water-walk AI analyzer over a video and encodes a new video in which each frame is drawn
 * with the analyzer's mask, caching the output per project and per source-file hash. initialize
 * obtains the analyzer asynchronously. startHumanTrackingDetect then either reports a cached
 * output or builds a VideoEncoder and submits an encode task to the thread pool. The static
 * accessors and the encodeAudio and encodeVideoFrames steps take the engine as an argument and
 * work on its shared state: the analyzer, encoder, frame counter, accumulated cost and durationUs.
 * The volatile enabled flag lets setEnabled stop the frame loop from another thread.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalk;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.waterwalk.AIWaterWalkAnalyzerSetting;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.thread.HveCachedPool;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.AudioNoPCMDecode;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.MediaCodecWrapper;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class WaterWalkEngine {
    /**
     * Built once when the class loads, from the application's files directory. Each output goes
     * under it as projectId/hash/waterWalking.mp4, with a marker file named waterWalking in the
     * same folder.
     */
    private static final String cacheDir = TagUtils.appendWithTag(new StringBuilder()
            .append(HVEEditorLibraryApplication.getContext().getFilesDir())
            .append(File.separator),"content/waterWalking");
    private static final String TAG = "WaterWalkEngine";

    private AIWaterWalkAnalyzer analyzer;

    /**
     * Cleared by setEnabled(false); encodeVideoFrames checks it on every pass and again before it
     * reports progress and draws.
     */
    private volatile boolean enabled = true;

    /**
     * Starts as an empty reference, so listener lookups give null until startHumanTrackingDetect
     * stores a listener.
     */
    private WeakReference<WaterWalkListener> callbackRef = new WeakReference<>(null);

    private String projectId = "noId";

    private VideoEncoder videoEncoder;

    private String finishFilePath;

    /**
     * Counts analysed frames; the encoder's finish callback reports it and then resets it to 0
     * together with totalAnalyseCost.
     */
    private int detectedFrameCount = 0;

    /**
     * Milliseconds, summing the analyzer creation time from initialize and the time of every
     * analyseFrame call.
     */
    private long totalAnalyseCost = 0L;

    /**
     * Source duration in microseconds and the divisor of the progress percentage, so it has to be
     * set through setDurationUs before frames are encoded.
     */
    private long durationUs = 0L;

    public WaterWalkEngine(HuaweiVideoEditor huaweiVideoEditor) {
        if (huaweiVideoEditor != null) {
            projectId = huaweiVideoEditor.getProjectId();
        }
    }

    public static AIWaterWalkAnalyzer setAnalyzer(WaterWalkEngine engine, AIWaterWalkAnalyzer analyzer) {
        engine.analyzer = analyzer;
        return analyzer;
    }

    public static int getDetectedFrameCount(WaterWalkEngine engine) {
        return engine.detectedFrameCount;
    }

    public static long getTotalAnalyseCost(WaterWalkEngine engine) {
        return engine.totalAnalyseCost;
    }

    public static long setDurationUs(WaterWalkEngine engine, long durationUs) {
        engine.durationUs = durationUs;
        return durationUs;
    }

    public static long setTotalAnalyseCost(WaterWalkEngine engine, long totalAnalyseCost) {
        engine.totalAnalyseCost = totalAnalyseCost;
        return totalAnalyseCost;
    }

    // Feeds the audio track of the source into the encoder, or tells the encoder there is no audio.
    public static void encodeAudio(WaterWalkEngine engine, String path) throws IOException {
        // The extractor is opened only to look for an audio track, and it is released in the
        // finally block either way. A failed probe counts as no audio.
        IHmcExtractor extractor = HmcExtractorFactory.createExtractor(path);
        MediaFormat audioFormat;
        try {
            try {
                extractor.setDataSource(path);
                audioFormat = CodecUtil.getMediaFormat(extractor, "audio/", false);
            } catch (IOException e) {
                SmartLog.e(TAG, "hasAudioData  error : " + e.getMessage());
                audioFormat = null;
            }
        } finally {
            extractor.release();
        }
        if (audioFormat != null) {
            AudioNoPCMDecode decode = new AudioNoPCMDecode(path);
            try {
                decode.prepare();
                SmartLog.i(TAG, "AudioNoPCMDecode prepare");
            } catch (IllegalStateException e) {
                SmartLog.e(TAG,
                        StringBuilders.create("AudioNoPCMDecode prepare error :").append(e.getMessage()).toString());
                // When prepare fails, the decoder is released and audio is marked finished on the
                // encoder, just as when the source has no audio track.
                decode.release();
                engine.videoEncoder.finishAudio();
                return;
            }
            decode.setCallback(new WaterWalkAudioCallback(engine, decode));
            decode.start();
        } else {
            engine.videoEncoder.finishAudio();
        }
    }

    // Decodes the video, runs the detection on every frame and draws the mask into the encoder surface.
    public static void encodeVideoFrames(WaterWalkEngine engine, IHmcExtractor extractor, MediaCodecWrapper decoder,
            EglCore inputSurface, DecoderOutputSurface outputSurface, DownSampleRenderer frameRenderer,
            RoiSurfaceRenderer maskRenderer, ByteBuffer frameBuffer) {
        // Each pass feeds at most one compressed sample to the decoder and takes out at most one
        // decoded frame. If enabled turns false the loop exits with isEnd still false, so no
        // marker file is written and the next run encodes again.
        CodecOutputSurface.ForceStopRender forceStopRender = new CodecOutputSurface.ForceStopRender();
        boolean isEnd = false;
        while (!isEnd && engine.enabled) {
            int inputIndex = decoder.getInputBufferIndex();
            if (inputIndex >= 0) {
                int sampleSize = extractor.readSampleData(decoder.getInputBuffer(inputIndex), 0);
                if (sampleSize > 0) {
                    decoder.queueInputBuffer(inputIndex, sampleSize, extractor.getSampleTime(), 0);
                    extractor.advance();
                } else {
                    // With no sample left, an empty buffer carrying flag 4,
                    // MediaCodec.BUFFER_FLAG_END_OF_STREAM, tells the decoder that input is over.
                    decoder.queueInputBuffer(inputIndex, 0, 0L, 4);
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = decoder.dequeueOutputBuffer(info);
            if (outputIndex >= 0) {
                // At end of stream the video track is finished on the encoder, and the buffer is
                // released without rendering because it holds no frame to process.
                if ((info.flags & 4) != 0) {
                    SmartLog.i(TAG, "endOfCodec encoder BUFFER_FLAG_END_OF_STREAM");
                    engine.videoEncoder.finishVideo();
                    isEnd = true;
                }
                if (isEnd) {
                    decoder.releaseOutputBuffer(outputIndex, false);
                    continue;
                }
                // Releasing with render set to true sends the frame to the decoder's output
                // surface; awaitNewImage waits for it before frameRenderer draws it and reads back
                // the pixels.
                decoder.releaseOutputBuffer(outputIndex, true);
                outputSurface.awaitNewImage(forceStopRender);
                frameRenderer.draw();
                if (frameBuffer != null) {
                    frameRenderer.readPixels(frameBuffer);
                }
                if (frameBuffer != null) {
                    // The read-back pixels go to the analyzer as a 480 by 480 frame. The time of
                    // each analyseFrame call is added to totalAnalyseCost, and the frame is
                    // counted.
                    AIFrame frame = AIFrame.fromByteBuffer(frameBuffer,
                            new AIFrame.Property.Creator().setFormatType(17).setWidth(480).setHeight(480).create());
                    long startMillis = System.currentTimeMillis();
                    SparseArray<AIWaterWalk> results = engine.analyzer.analyseFrame(frame);
                    long endMillis = System.currentTimeMillis();
                    long cost = endMillis - startMillis;
                    engine.totalAnalyseCost += cost;
                    engine.detectedFrameCount++;
                    LogHelper2.logCost("analyseFrame cost ", cost, TAG);
                    ByteBuffer mask = null;
                    // Only the result at key 0 is used. A missing mask is reported as error 20101,
                    // but the loop still goes on to the draw step.
                    if (results != null && results.get(0) != null) {
                        mask = results.get(0).getMasks();
                    }
                    WaterWalkListener listener = engine.callbackRef.get();
                    if (mask == null && listener != null) {
                        listener.onError(20101, "detect is failed");
                    }
                    long presentationTimeUs = info.presentationTimeUs;
                    if (engine.enabled && listener != null) {
                        StringBuilder builder = StringBuilders.create("video encoder progress  ai: ");
                        // Progress is a percentage: presentationTimeUs 2,500,000 with durationUs
                        // 10,000,000 gives 250,000,000 / 10,000,000 = 25.
                        double progress = presentationTimeUs * 100.0;
                        IntAppendLogger.log(builder, (int) (progress / engine.durationUs), TAG);
                        listener.onProgress((int) (progress / engine.durationUs));
                    }
                    try {
                        if (engine.enabled) {
                            maskRenderer.updateRoiTexture(mask);
                            maskRenderer.draw();
                            // The time is multiplied by 1000 to turn microseconds into nanoseconds
                            // before the frame is swapped into the encoder's input.
                            inputSurface.setPresentationTime(info.presentationTimeUs * 1000L);
                            inputSurface.swapBuffers();
                        }
                    } catch (RuntimeException e) {
                        // A surface failure is logged and reported as error 20112, and the loop
                        // goes on with the next frame.
                        SmartLog.e(TAG, "SurfaceException: " + e);
                        if (listener != null) {
                            listener.onError(20112, "SurfaceException: " + e);
                        }
                    }
                }
            }
            if ((info.flags & 4) != 0) {
                isEnd = true;
            }
        }
        // The marker file tells later runs that the cached result is complete.
        if (isEnd && !StringUtil.isEmpty(engine.finishFilePath)) {
            try {
                new File(engine.finishFilePath).createNewFile();
            } catch (IOException e) {
                SmartLog.e(TAG, "create finish file error");
            }
        }
        SmartLog.i(TAG, " encoder end");
    }

    public final void initialize(HVEAIInitialCallback initialCallback) {

        SmartLog.i(TAG, "enter initialize");
        HVEAIInitialCallback callback = new WeakReference<>(initialCallback).get();
        // Timing starts here, so the cost added on success includes the time spent fetching or
        // downloading the analyzer.
        final long startMillis = System.currentTimeMillis();
        AIWaterWalkAnalyzerSetting setting = new AIWaterWalkAnalyzerSetting.Factory().create();
        AIWaterWalkAnalyzerFactory factory = AIWaterWalkAnalyzerFactory.getInstance();
        factory.getWaterWalkAnalyzer(setting, new AIWaterWalkAnalyzerFactory.AIWaterWalkCallback() {
            public long downloadStartMillis = System.currentTimeMillis();
            @Override
            public void createWaterWalkAnalyzer(AIWaterWalkAnalyzer aiWaterWalkAnalyzer) {
                // Without a callback the new analyzer is dropped as well, so analyzer stays null
                // and startHumanTrackingDetect submits no encode task.
                if (aiWaterWalkAnalyzer == null || callback == null) {
                    analyzer = null;
                    if (callback != null){
                        callback.onError(0, "create waterWalk engine failed");
                    }
                } else {
                    analyzer = aiWaterWalkAnalyzer;
                    long cost = System.currentTimeMillis() - startMillis;
                    LogHelper2.info("initialize cost:", cost, TAG);
                    // Adding the creation time to totalAnalyseCost makes the cost reported with
                    // the first result include initialization.
                    totalAnalyseCost += cost;
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
                // At 100 percent, a download analytics event is posted with the time elapsed since
                // this callback object was created.
                if (progress == 100) {
                    HianalyticsEvent10012.postEvent(true,"AiWaterWalk_apkDownload",0D,"",1D,"",System.currentTimeMillis()-downloadStartMillis);
                }
            }

            @Override
            public void onDownloadSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int err, String errMsg) {
                // Whatever code the factory passes, the callback receives 20120, and analytics
                // receive a failure event with code 21220.
                if (callback != null) {
                    callback.onError(20120, errMsg);
                }
                HianalyticsEvent10012.postEvent(false,"AiWaterWalk_apkDownload",0D,"21220",1D,"",0D);
                HianalyticsEvent10000.postEvent("21220");
            }
        });
    }

    public final void startHumanTrackingDetect(String videoPath, WaterWalkListener waterWalkCallback) {
        SmartLog.i(TAG, "enter startVideoHumanTrackingDetect");
        // An empty path returns before the listener, the paths or the encoder are touched.
        if (videoPath.isEmpty()) {
            SmartLog.i(TAG, "videoPath is null");
            return;
        }
        callbackRef = new WeakReference<>(waterWalkCallback);

        // Both paths are keyed by project and by a SHA-256 of the source file, so the same file in
        // the same project always maps to the same output and marker.
        String outputPath = cacheDir + File.separator + projectId +File.separator+ Sha256Utils.getBytesSha256(new File(videoPath), true)+File.separator+"waterWalking.mp4";
        finishFilePath = PathUtil.joinPath(cacheDir, File.separator).append(projectId).append(File.separator).append(Sha256Utils.getBytesSha256(new File(videoPath), true)).append(File.separator).append("waterWalking").toString();
        File file = new File(finishFilePath);
        WaterWalkListener currentListener = callbackRef.get();
        // A marker file means an earlier run finished. If a listener is present, the cached output
        // is reported at once with zero frames and zero cost, and no encoding starts.
        if (file.exists() && currentListener != null) {
         currentListener.onResult(outputPath,0,0L);
            SmartLog.i(TAG, "use VedioCache");
            return;
        }

        videoEncoder = new VideoEncoder(outputPath);
        videoEncoder.setProgressCallback(new VideoEncoder.VideoEncoderCallback() {
            @Override
            public void onProgress(long currentTimeStampUs) {
            }

            @Override
            public void onFinished(boolean success, String msg) {
                SmartLog.i(TAG, "videoEncoder onFinished :" + success + " msg:" + msg);
                // Only a successful finish with a listener reports the result, and the counters
                // are reset after that report so the next run starts from zero.
                if (currentListener != null && success) {
                    SmartLog.i(TAG, "videoEncoder success");
                    currentListener.onProgress(100);
                    currentListener.onResult(outputPath,detectedFrameCount,totalAnalyseCost);
                    detectedFrameCount = 0;
                    totalAnalyseCost = 0L;
                }
            }
        });
        // Nothing is submitted until initialize has produced an analyzer, even though the encoder
        // has already been created.
        if (analyzer != null) {
            SmartLog.i(TAG, "enter getThumbNail");
            HveCachedPool.submit("WaterWalk-getThumbNail", new WaterWalkEncodeTask(this,videoPath,callbackRef));
        }
    }

    public final void setEnabled(boolean enabled) {
        // Any call stops the current encoder, whichever value is passed; false also makes
        // encodeVideoFrames leave its loop.
        this.enabled = enabled;
        if (videoEncoder != null) {
            videoEncoder.stop();
        }
    }

    public final void stop() {
        SmartLog.i(TAG, "enter stop");
        // Only the analyzer is stopped here; enabled and the encoder stay as they are.
        if (analyzer != null) {
            analyzer.stop();
            SmartLog.i(TAG, "stop success");
        }
    }

    public static void resetDetectedFrameCount(WaterWalkEngine engine) {
        engine.detectedFrameCount = 0;
    }

    public static long getDurationUs(WaterWalkEngine engine) {
        return engine.durationUs;
    }

    public static VideoEncoder getVideoEncoder(WaterWalkEngine engine) {
        return engine.videoEncoder;
    }

    public static boolean isEnabled(WaterWalkEngine engine) {
        return engine.enabled;
    }
}
