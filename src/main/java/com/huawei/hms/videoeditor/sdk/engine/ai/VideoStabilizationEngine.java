/*
 * Estimates stabilization homographies for one video file by feeding its decoded frames, as
 * one-byte-per-pixel buffers, to an AI stability analyzer and collecting the matrices it returns.
 * The constructor writes a default config.json when no non-empty one exists, initialize obtains
 * the analyzer asynchronously, and start, which needs that analyzer, probes the video, sizes the
 * analyzer and launches three threads. The push thread decodes and pushes frames and then finishes
 * or cancels the analyzer; the analysis thread blocks in the analyzer's run and stores the
 * results; the progress thread reports to the callback. The three coordinate through the volatile
 * state field and wait/notify on stateLock, and a successful result is ten maps from frame
 * timestamp to a 3x3 matrix.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.stability.AIStabilityAnalyzerSetting;
import com.huawei.hms.videoeditor.apk.support.JsonArrayCollector;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcImage;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngine;
import com.huawei.hms.videoeditor.sdk.engine.video.HmcVideoEngineParams;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.TagUtils;
import com.huawei.hms.videoeditor.sdk.render.CostLogUtil;
import com.huawei.hms.videoeditor.sdk.render.ProgressCallback;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class VideoStabilizationEngine {
    /**
     * Passed to callback.onFail by start when the video cannot be probed or the analyzer instance
     * reports a nonzero status.
     */
    private static final int ENGINE_ENV_ERROR = 101;

    /**
     * Passed to callback.onFail by the progress thread once state reaches ERROR, whether the
     * analysis thread or the push thread set it.
     */
    private static final int ENGINE_RUNTIME_ERROR = 100;

    private static final String TAG = "VideoStabilizationEngine";

    private final String filePath;

    /**
     * Ten groups, filled only on success; in each, the key is a pushed frame's timestamp and the
     * value is its nine-float matrix. The same count 10 is passed to analyzer.createInstance and
     * used when splitting the analyzer output.
     */
    private final ArrayList<HashMap<Long, float[]>> homographyMaps;

    /**
     * Timestamps of pushed frames in push order; index j names the j-th matrix of every group when
     * the output is split.
     */
    private final ArrayList<Long> timestamps;

    /**
     * Monitor the progress thread waits on; notifyStateChanged wakes it after each state change
     * and after each pushed frame.
     */
    private final Object stateLock;

    private final ProgressCallback callback;

    /**
     * Reused for every frame; sized once from the first rendered buffer.
     */
    private byte[] grayBytes = null;

    private AIStabilityAnalyzer analyzer;

    private Thread analyzeThread;

    private Thread progressThread;

    private Thread pushThread;

    private CodecOutputSurface outputSurface = null;

    private ByteBuffer surfaceBuffer = null;

    /**
     * Frames pushed so far; drives the progress percentage and the expected length of the analyzer
     * output.
     */
    private int frameCount = 0;

    private long durationUs = 0;

    private int frameWidth = 0;

    private int frameHeight = 0;

    private int displayWidth = 0;

    private int displayHeight = 0;

    private int rotation = 0;

    private float frameRate;

    /**
     * Frame estimate from rate and duration, used as the denominator of the progress percentage.
     */
    private int expectedFrameCount = 0;

    /**
     * Holds the probe engine during start and the decoding engine of the push thread afterwards.
     */
    private HmcVideoEngine videoEngine;

    /**
     * Volatile because the caller, the push thread and the analysis thread write it while the
     * progress thread reads it; SUCCESS, ERROR and CANCEL are terminal.
     */
    private volatile StabilizationEngineState state;

    /**
     * Config preparation runs here on the caller's thread, so constructing an instance may write a
     * file.
     */
    public VideoStabilizationEngine(String filePath, ProgressCallback callback) {
        this.frameRate = 0;
        this.filePath = filePath;
        this.callback = callback;
        this.state = StabilizationEngineState.READY;
        this.stateLock = new Object();
        this.homographyMaps = new ArrayList<>();
        // Pre-creates the ten groups so runAnalysis can fill them by index.
        for (int i = 0; i < 10; i++) {
            homographyMaps.add(new HashMap<Long, float[]>());
        }
        this.timestamps = new ArrayList<>();
        prepareConfig();
    }

    /**
     * Takes the lock because notifyAll needs the monitor; every wake-up makes the progress thread
     * re-read state.
     */
    private void notifyStateChanged() {
        synchronized (stateLock) {
            stateLock.notifyAll();
        }
    }

    /**
     * Obtains the analyzer asynchronously and reports through the listener, which receives code
     * 20120 for both a download error and a failed creation, the analyzer's own errorCode being
     * dropped. When an analyzer already exists, the listener succeeds at once and no new request
     * is made.
     */
    public final void initialize(HVEAIInitialCallback listener) {
        SmartLog.i(TAG, "enter initialize");
        if (analyzer != null) {
            SmartLog.i(TAG, "aiStabilityAnalyzer is exists.");
            listener.onSuccess();
            return;
        }
        // Captured by the callbacks below to log and report the download and creation cost.
        long startTime = System.currentTimeMillis();
        AIStabilityAnalyzerSetting aiStabilityAnalyzerSetting =
            new AIStabilityAnalyzerSetting.Factory().create();
        AIStabilityAnalyzerFactory.getInstance().getStabilityAnalyzer(aiStabilityAnalyzerSetting,
            new AIStabilityAnalyzerFactory.AIStabilityCallback() {
                @Override
                public void onDownloadSuccess() {
                    long cost = System.currentTimeMillis() - startTime;
                    LogHelper2.logCost("PreventJudder initialize duration：", cost, TAG);
                    HianalyticsEvent10012.postEvent(true, "AiVideoAntishake_modelDownload", 0.0, "",
                        1.0, "", cost);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    long cost = System.currentTimeMillis() - startTime;
                    HianalyticsEvent10012.postEvent(false, "AiVideoAntishake_modelDownload", 0.0, "22420",
                        1.0, "", cost);
                    if (listener != null) {
                        listener.onError(20120, errorMessage);
                    }
                }

                @Override
                public void createStabilityAnalyzer(AIStabilityAnalyzer analyzer) {
                    // A created analyzer is kept even without a listener.
                    if (analyzer == null) {
                        VideoStabilizationEngine.this.analyzer = null;
                        if (listener != null) {
                            listener.onError(20120, "create videoSelection engine failed");
                        }
                    } else {
                        VideoStabilizationEngine.this.analyzer = analyzer;
                        LogHelper2.logCost("initialize cost:", System.currentTimeMillis() - startTime, TAG);
                    }
                }
            });
    }

    /**
     * Needs initialize to have set analyzer first, since it is used here without a null check.
     * Threads are created up front but started only when probing and analyzer creation succeed;
     * otherwise callback.onFail receives ENGINE_ENV_ERROR and no thread runs.
     */
    public final void start() {
        analyzeThread = new Thread(this::runAnalysis);
        progressThread = new Thread(this::monitorProgress);
        pushThread = new Thread(this::pushFrames);
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        // The probe engine is only read for metadata and is released before decoding, so no frame
        // decoder is set up for it.
        params.setFrameDecoderType("disabled");
        params.setFilePath(filePath);
        videoEngine = HmcVideoEngine.create(params);
        boolean initSuccess = true;
        if (videoEngine == null) {
            initSuccess = false;
            SmartLog.e(TAG, "create HmcVideoEngine failed");
        } else {
            displayHeight = videoEngine.getDisplayHeight();
            displayWidth = videoEngine.getDisplayWidth();
            rotation = videoEngine.getRotation();
            // Frame dimensions are taken equal to the display dimensions, matching the surface
            // size pushFrames renders at.
            frameWidth = displayWidth;
            frameHeight = displayHeight;
            if (frameHeight == 0 || frameWidth == 0) {
                initSuccess = false;
                SmartLog.e(TAG, "empty first frame");
                videoEngine.release();
            } else {
                frameRate = videoEngine.getFrameRate();
                durationUs = videoEngine.getDuration();
                // Rounds the rate up, multiplies it by the duration in seconds and rounds up
                // again: 29.97 fps over 10,500,000 us gives 30 x 10.5 = 315 frames.
                expectedFrameCount = (int) Math.ceil(Math.ceil(frameRate) * (durationUs / 1e6));
                SmartLog.i(TAG, StringBuilders.create("video Rotation:").append(rotation).toString());
                SmartLog.i(TAG, "video DisplayHeight:" + displayHeight);
                SmartLog.i(TAG, "video DisplayWidth:" + displayWidth);
                SmartLog.i(TAG, "video FrameHeight:" + frameHeight);
                SmartLog.i(TAG, "video FrameWidth:" + frameWidth);
                SmartLog.i(TAG, "video FrameRate:" + frameRate);
                CostLogUtil.appendAndLog(new StringBuilder().append("video DurationUS:"), durationUs, TAG);
                videoEngine.release();
                // The frame rate is truncated here, so 29.97 becomes 29, while expectedFrameCount
                // used the rounded-up rate.
                analyzer.createInstance(-1, 10, frameHeight, frameWidth, (int) frameRate, expectedFrameCount);
                // A nonzero status after creation counts as an environment failure.
                if (analyzer.getStatus() != 0) {
                    initSuccess = false;
                    SmartLog.e(TAG, "create aiStabilityAnalyzer failed");
                }
            }
        }
        if (!initSuccess) {
            SmartLog.e(TAG, "init engine env failed");
            callback.onFail(ENGINE_ENV_ERROR, "init stabilization engine env failed");
            return;
        }
        // The progress thread starts while state is still READY and may report 0 and wait; the
        // notify at the end wakes it to see RUNNING. State is set before the worker threads start
        // because the push loop runs only while state is RUNNING.
        progressThread.start();
        state = StabilizationEngineState.RUNNING;
        analyzeThread.start();
        pushThread.start();
        notifyStateChanged();
    }

    /**
     * Only READY or RUNNING can be canceled; a second call, or a call after completion, does
     * nothing. Joining happens in a ThreadManager task so the caller is not blocked, and no result
     * or failure callback is sent for a cancel.
     */
    public final void cancel() {
        if (state != StabilizationEngineState.ERROR && state != StabilizationEngineState.SUCCESS &&
            state != StabilizationEngineState.CANCEL) {
            // Setting CANCEL makes the push loop stop at its next check and then cancel the
            // analyzer, which lets the analysis thread return.
            state = StabilizationEngineState.CANCEL;
            notifyStateChanged();
            ThreadManager.getInstance().execute(() -> {
                try {
                    if (progressThread != null && progressThread.isAlive()) {
                        progressThread.join();
                    }
                    if (pushThread != null && pushThread.isAlive()) {
                        pushThread.join();
                    }
                    if (analyzeThread != null && analyzeThread.isAlive()) {
                        analyzeThread.join();
                    }
                } catch (InterruptedException e) {
                    SmartLog.e(TAG, "wait thread failed");
                }
                SmartLog.i(TAG, "cancel finish");
            });
        }
    }

    /**
     * Runs on the analysis thread and blocks in analyzer.run until the push thread calls finish or
     * cancel. Status 2 is the only status treated as success.
     */
    private void runAnalysis() {
        analyzer.run();
        // On cancel this thread only logs; cancel has already woken the progress thread.
        if (state == StabilizationEngineState.CANCEL) {
            SmartLog.i(TAG, "stabilization JNI cancel finish");
        } else {
            if (analyzer.getStatus() == 2) {
                // 10 groups, each holding one 3x3 matrix per pushed frame
                float[] mergeHomo = analyzer.getHomographies();
                boolean homographyValid = true;
                if (mergeHomo == null) {
                    homographyValid = false;
                    SmartLog.e(TAG, "homography is null");
                } else {
                    for (int i = 0; i < 10; i++) {
                        // The flat array must hold 9 floats per frame for each of the 10 groups;
                        // with 30 pushed frames that is 9 x 30 x 10 = 2700 floats.
                        if (mergeHomo.length != 9 * frameCount * 10) {
                            homographyValid = false;
                            SmartLog.e(TAG,
                                StringBuilders.create("homography frame count is wrong: ").append(mergeHomo.length).toString());
                            break;
                        }
                    }
                }
                if (homographyValid) {
                    for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < frameCount; j++) {
                            // Group-major layout: with 30 frames, group 1 frame 2 starts at 9 x
                            // (30 x 1 + 2) = 288 and spans floats 288 to 296.
                            int offset = 9 * (frameCount * i + j);
                            float[] homography = Arrays.copyOfRange(mergeHomo, offset, offset + 9);
                            // Frames that share a timestamp overwrite each other in the group's
                            // map.
                            homographyMaps.get(i).put(timestamps.get(j), homography);
                        }
                    }
                    state = StabilizationEngineState.SUCCESS;
                } else {
                    SmartLog.e(TAG, "invalid homography");
                    state = StabilizationEngineState.ERROR;
                }
            } else {
                SmartLog.i(TAG, "stabilization JNI occur error");
                state = StabilizationEngineState.ERROR;
            }
            // Release and notify run only on this non-cancel path, after state holds its terminal
            // value, so the progress thread wakes to report it.
            analyzer.release();
            notifyStateChanged();
        }
    }

    /**
     * Runs on the progress thread and loops until it sees a terminal state, ending with onResult
     * for SUCCESS, onFail for ERROR and no callback for CANCEL.
     */
    private void monitorProgress() {
        boolean isComplete = false;
        int progress = 0;
        long cost = System.currentTimeMillis();
        while (!isComplete) {
            StabilizationEngineState observed = state;
            switch (observed) {
                case READY:
                    callback.onProgress(0);
                    break;
                case RUNNING:
                    // Percentage of expected frames pushed, rounded: 45 of 90 gives 50. A value
                    // lower than the last reported one is not sent.
                    int newProgress = Math.round(frameCount / (float) expectedFrameCount * 100);
                    if (progress <= newProgress) {
                        progress = newProgress;
                        callback.onProgress(progress);
                        SmartLog.d(TAG, "progress: " + progress);
                    }
                    break;
                case SUCCESS:
                    isComplete = true;
                    SmartLog.i(TAG, "stabilization estimation success");
                    // Ensures 100 is reported before the result even when the frame estimate was
                    // off.
                    if (progress != 100) {
                        callback.onProgress(100);
                        progress = 100;
                    }
                    // Turns the start timestamp into the milliseconds elapsed since this thread
                    // began.
                    cost = System.currentTimeMillis() - cost;
                    float costTime = 0;
                    // Skips the division when no frame was pushed, leaving costTime at 0;
                    // otherwise 6000 ms over 300 frames gives 20.0.
                    if (frameCount != 0) {
                        costTime = BigDecimalUtil.div(cost, frameCount, 1);
                    }
                    SmartLog.i(TAG, "stabilization durationPerFrame : " + Double.parseDouble(String.valueOf(costTime)));
                    HianalyticsEvent10012.postEvent(true, "AiVideoAntishake _AiVideoAntishake", 0.0,
                        "", 1.0, "", cost);
                    // The maps handed over are this engine's own field, not a copy.
                    callback.onResult(filePath, homographyMaps);
                    break;
                case ERROR:
                    isComplete = true;
                    SmartLog.e(TAG, "stabilization estimation failed");
                    HianalyticsEvent10012.postEvent(false, "AiVideoAntishake _AiVideoAntishake", 0.0,
                        "22401", 1.0, "", 0.0);
                    callback.onFail(ENGINE_RUNTIME_ERROR, "native interface error");
                    break;
                case CANCEL:
                    isComplete = true;
                    HianalyticsEvent10012.postEvent(false, "AiVideoAntishake _AiVideoAntishake", 0.0,
                        "22409", 1.0, "", 0.0);
                    SmartLog.i(TAG, "stabilization estimation has been canceled");
                    break;
            }
            try {
                synchronized (stateLock) {
                    // Waits only if state is unchanged since the switch read it, because a change
                    // made in between has already sent its notify and would be missed. While
                    // RUNNING, the notify after each pushed frame wakes the loop to refresh
                    // progress.
                    if (!isComplete && state == observed) {
                        stateLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "wait stateChangeEvent failed");
            }
        }
    }

    /**
     * Runs on the push thread: renders each decoded frame into an offscreen surface, reads it back
     * as one byte per pixel and pushes it to the analyzer. It stops at the end of the video, on a
     * decode failure, or once state leaves RUNNING.
     */
    private void pushFrames() {
        outputSurface = new CodecOutputSurface(displayWidth, displayHeight);
        outputSurface.resetTexCoords();
        outputSurface.setTextureId(rotation);
        // One byte per pixel: 1920 x 1080 needs 2,073,600 bytes.
        surfaceBuffer = ByteBuffer.allocateDirect(displayHeight * displayWidth);
        HmcVideoEngineParams params = new HmcVideoEngineParams();
        params.setFilePath(filePath).setOutputSurface(outputSurface.getSurface())
            .setOutputSurfaceTextureWrapper(outputSurface.getTextureHolder());
        // Replaces the probe engine reference released in start; this engine decodes into the
        // surface.
        videoEngine = HmcVideoEngine.create(params);
        if (videoEngine == null) {
            SmartLog.e(TAG, "create HmcVideoEngine failed");
            outputSurface.release();
            return;
        }
        boolean isFinished = false;
        long encodeOutputUs = 0;
        // encodeOutputUs is the time of the next frame to request, starting at 0; the state check
        // is how cancel and decode errors end the loop.
        while (!isFinished && encodeOutputUs <= durationUs && state == StabilizationEngineState.RUNNING) {
            long curTime = System.currentTimeMillis();
            HmcImage hmcImage = videoEngine.getFrameImage(encodeOutputUs);
            // A missing frame ends the run as ERROR, and the analyzer is canceled here so the
            // analysis thread returns.
            if (hmcImage == null) {
                SmartLog.e(TAG, "getFrameImage failed, curTimeStamp:" + encodeOutputUs);
                state = StabilizationEngineState.ERROR;
                notifyStateChanged();
                analyzer.cancel();
                break;
            }
            long textureBeginTime = System.currentTimeMillis();
            outputSurface.updateTexImage();
            outputSurface.drawToBuffer(surfaceBuffer);
            // Sized from the first frame's readback; later frames reuse this array.
            if (grayBytes == null) {
                grayBytes = new byte[surfaceBuffer.remaining()];
            }
            surfaceBuffer.get(grayBytes, 0, grayBytes.length);
            // Only logged: the frame is still pushed at whatever size was read.
            if (grayBytes.length != frameHeight * frameWidth) {
                SmartLog.w(TAG, StringBuilders.create("unexpected yBytes.length:").append(grayBytes.length).toString());
            }
            long textureEndTime = System.currentTimeMillis();
            SmartLog.i(TAG,
                StringBuilders.create("getSurfaceDataGray cost time:").append(textureEndTime - textureBeginTime).toString());
            long getDataEndTime = System.currentTimeMillis();
            SmartLog.i(TAG, "decode into yBytes cost:  " + (getDataEndTime - curTime) + " ms");
            analyzer.pushFrame(grayBytes);
            long frameDuration = hmcImage.getDuration();
            // A duration of Long.MIN_VALUE marks the last frame and ends the loop after that frame
            // is counted.
            if (frameDuration == Long.MIN_VALUE) {
                isFinished = true;
            } else {
                // Requests the frame right after this one: a frame at 0 lasting 33,333 us makes
                // the next request at 33,333 us.
                encodeOutputUs = hmcImage.getTimestamp() + frameDuration;
            }
            // frameCount and timestamps grow together in push order, which runAnalysis relies on
            // to pair matrices with timestamps.
            frameCount++;
            timestamps.add(hmcImage.getTimestamp());
            SmartLog.d(TAG, "push frame count: " + frameCount);
            hmcImage.release();
            // Wakes the progress thread so it can report the new frame count.
            notifyStateChanged();
        }
        // cancel() or finish() is what lets analyzer.run() return on the analysis thread. An ERROR
        // set inside the loop cancels the analyzer before leaving the loop.
        if (state == StabilizationEngineState.CANCEL) {
            SmartLog.i(TAG, "work cancel, push null to raw");
            analyzer.cancel();
        } else if (state == StabilizationEngineState.RUNNING) {
            // Reached when the loop ended by the last-frame marker or by passing durationUs, so
            // the analyzer is asked to produce its homographies.
            analyzer.finish();
            notifyStateChanged();
        }
        // Both releases run on every exit once the decoding engine exists.
        if (videoEngine != null) {
            videoEngine.release();
        }
        if (outputSurface != null) {
            outputSurface.release();
        }
    }

    /**
     * Reads the volatile state without locking.
     */
    public final boolean isRunning() {
        return state == StabilizationEngineState.RUNNING;
    }

    /**
     * Writes a default analyzer config under the app's files directory unless a non-empty
     * config.json already exists there; any write failure is only logged, so construction still
     * succeeds.
     */
    private void prepareConfig() {
        String tagDir = TagUtils.appendWithTag(new StringBuilder(), "stabilization");
        String configPath = StringFormatter.concat(
            new StringBuilder().append(HVEEditorLibraryApplication.getContext().getFilesDir()), File.separator, tagDir,
            File.separator, "config.json");
        File config = new File(configPath);
        // An existing non-empty file is kept as is, so changes to the values below take effect
        // only once that file is missing or empty.
        if (config.exists() && !config.isDirectory() && config.length() != 0) {
            return;
        }
        // A fresh instance, so the arrays always carry the defaults declared in
        // StabilizationParams.
        StabilizationParams stabilizationParams = new StabilizationParams();
        JsonArrayCollector configJson = new JsonArrayCollector();
        configJson.put("mode", "AFFP");
        configJson.put("pyrLv", 1);
        configJson.put("kpNum", 650);
        configJson.put("shkMax", 0.2f);
        configJson.put("threadN", 4);
        configJson.put("ransacReprojThreshold", 0.5f);
        configJson.put("hcRatio", -1.0f);
        configJson.put("smoothMethod", 3);
        configJson.put("adaFastKPMin", 8000);
        configJson.put("adaFastKPMax", 10000);
        configJson.put("adaFastThresMin", 3);
        configJson.put("adaFastThresMax", 150);
        configJson.put("adaFastThresInit", 3);
        configJson.put("adaFastThresInterval", 10);
        configJson.put("flowWinSize", 15);
        configJson.put("flowMaxLevel", 4);
        configJson.put("flowCount", 3);
        configJson.put("flowEPS", 0.03);
        configJson.put("flowFlags", 0);
        configJson.put("flowMinEigThreshold", 1e-4);
        // Each array is copied by index as a three-element list, so every StabilizationParams
        // array needs at least three entries.
        List<Object> jsParamsLambdas = new ArrayList<>();
        jsParamsLambdas.add(0, stabilizationParams.lambdas[0]);
        jsParamsLambdas.add(1, stabilizationParams.lambdas[1]);
        jsParamsLambdas.add(2, stabilizationParams.lambdas[2]);
        configJson.put("jsParamsLambdas", jsParamsLambdas);
        List<Object> jsParamsIters = new ArrayList<>();
        jsParamsIters.add(0, stabilizationParams.iterations[0]);
        jsParamsIters.add(1, stabilizationParams.iterations[1]);
        jsParamsIters.add(2, stabilizationParams.iterations[2]);
        configJson.put("jsParamsIterations", jsParamsIters);
        List<Object> jsParamsWindows = new ArrayList<>();
        jsParamsWindows.add(0, stabilizationParams.winSizes[0]);
        jsParamsWindows.add(1, stabilizationParams.winSizes[1]);
        jsParamsWindows.add(2, stabilizationParams.winSizes[2]);
        configJson.put("jsParamsWinSizes", jsParamsWindows);
        List<Object> gfParamsSigma = new ArrayList<>();
        gfParamsSigma.add(0, stabilizationParams.gfSigma[0]);
        gfParamsSigma.add(1, stabilizationParams.gfSigma[1]);
        gfParamsSigma.add(2, stabilizationParams.gfSigma[2]);
        configJson.put("gfParamsSigma", gfParamsSigma);
        List<Object> lambdaMapsParamsMinSpd = new ArrayList<>();
        lambdaMapsParamsMinSpd.add(0, stabilizationParams.lambdaMinSpd[0]);
        lambdaMapsParamsMinSpd.add(1, stabilizationParams.lambdaMinSpd[1]);
        lambdaMapsParamsMinSpd.add(2, stabilizationParams.lambdaMinSpd[2]);
        configJson.put("lambdaMapsParamsMinSpd", lambdaMapsParamsMinSpd);
        List<Object> lambdaMapsParamsMaxSpd = new ArrayList<>();
        lambdaMapsParamsMaxSpd.add(0, stabilizationParams.lambdaMaxSpd[0]);
        lambdaMapsParamsMaxSpd.add(1, stabilizationParams.lambdaMaxSpd[1]);
        lambdaMapsParamsMaxSpd.add(2, stabilizationParams.lambdaMaxSpd[2]);
        configJson.put("lambdaMapsParamsMaxSpd", lambdaMapsParamsMaxSpd);
        List<Object> lambdaMapsParamsMinAcc = new ArrayList<>();
        lambdaMapsParamsMinAcc.add(0, stabilizationParams.lambdaMinAcc[0]);
        lambdaMapsParamsMinAcc.add(1, stabilizationParams.lambdaMinAcc[1]);
        lambdaMapsParamsMinAcc.add(2, stabilizationParams.lambdaMinAcc[2]);
        configJson.put("lambdaMapsParamsMinAcc", lambdaMapsParamsMinAcc);
        List<Object> lambdaMapsParamsMaxAcc = new ArrayList<>();
        lambdaMapsParamsMaxAcc.add(0, stabilizationParams.lambdaMaxAcc[0]);
        lambdaMapsParamsMaxAcc.add(1, stabilizationParams.lambdaMaxAcc[1]);
        lambdaMapsParamsMaxAcc.add(2, stabilizationParams.lambdaMaxAcc[2]);
        configJson.put("lambdaMapsParamsMaxAcc", lambdaMapsParamsMaxAcc);
        List<Object> sigmaMapsParamsMinSpd = new ArrayList<>();
        sigmaMapsParamsMinSpd.add(0, stabilizationParams.sigmaMinSpd[0]);
        sigmaMapsParamsMinSpd.add(1, stabilizationParams.sigmaMinSpd[1]);
        sigmaMapsParamsMinSpd.add(2, stabilizationParams.sigmaMinSpd[2]);
        configJson.put("sigmaMapsParamsMinSpd", sigmaMapsParamsMinSpd);
        List<Object> sigmaMapsParamsMaxSpd = new ArrayList<>();
        sigmaMapsParamsMaxSpd.add(0, stabilizationParams.sigmaMaxSpd[0]);
        sigmaMapsParamsMaxSpd.add(1, stabilizationParams.sigmaMaxSpd[1]);
        sigmaMapsParamsMaxSpd.add(2, stabilizationParams.sigmaMaxSpd[2]);
        configJson.put("sigmaMapsParamsMaxSpd", sigmaMapsParamsMaxSpd);
        List<Object> sigmaMapsParamsMinAcc = new ArrayList<>();
        sigmaMapsParamsMinAcc.add(0, stabilizationParams.sigmaMinAcc[0]);
        sigmaMapsParamsMinAcc.add(1, stabilizationParams.sigmaMinAcc[1]);
        sigmaMapsParamsMinAcc.add(2, stabilizationParams.sigmaMinAcc[2]);
        configJson.put("sigmaMapsParamsMinAcc", sigmaMapsParamsMinAcc);
        List<Object> sigmaMapsParamsMaxAcc = new ArrayList<>();
        sigmaMapsParamsMaxAcc.add(0, stabilizationParams.sigmaMaxAcc[0]);
        sigmaMapsParamsMaxAcc.add(1, stabilizationParams.sigmaMaxAcc[1]);
        sigmaMapsParamsMaxAcc.add(2, stabilizationParams.sigmaMaxAcc[2]);
        configJson.put("sigmaMapsParamsMaxAcc", sigmaMapsParamsMaxAcc);
        String rootPath = HVEApplication.getInstance().getTag() + "stabilization";
        InputStream inputStream = null;
        try {
            Reference<Context> contextRef = new WeakReference<>(HVEEditorLibraryApplication.getContext());
            String jsonString = configJson.toJsonString();
            inputStream = new ByteArrayInputStream(jsonString.getBytes(StandardCharsets.UTF_8));
            File tempFile = FileUtil.createFile(contextRef.get(), true, rootPath, "config.json", 1000L);
            FileUtil.writeInputStreamToFile(contextRef.get(), true, tempFile, inputStream);
        } catch (FileUtil.FileCreateException | FileUtil.InvalidFileException | IOException throwable) {
            SmartLog.e(TAG, throwable.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Lifecycle of one estimation: READY at construction, RUNNING from start, then SUCCESS or
     * ERROR from the worker threads, or CANCEL from cancel.
     */
    @KeepOriginal
    public enum StabilizationEngineState {
        READY,

        RUNNING,

        SUCCESS,

        ERROR,

        CANCEL,
    }

    /**
     * Default tuning values written into config.json; each array holds three entries, which
     * prepareConfig copies in order.
     */
    public static final class StabilizationParams {
        public float[] lambdas = new float[]{0.5f, 0.5f, 0.5f};

        public int[] iterations = new int[]{100, 100, 100};

        public int[] winSizes = new int[]{3, 3, 3};

        public float[] gfSigma = new float[]{1.0f, 3.0f, 5.0f};

        public float[] lambdaMinSpd = new float[]{0.8f, 0.8f, 0.8f};

        public float[] lambdaMaxSpd = new float[]{2.0f, 5.0f, 10.0f};

        public float[] lambdaMinAcc = new float[]{0.8f, 0.8f, 0.8f};

        public float[] lambdaMaxAcc = new float[]{2.0f, 5.0f, 10.0f};

        public float[] sigmaMinSpd = new float[]{0.8f, 0.8f, 0.8f};

        public float[] sigmaMaxSpd = new float[]{1.0f, 5.0f, 12.0f};

        public float[] sigmaMinAcc = new float[]{0.8f, 0.8f, 0.8f};

        public float[] sigmaMaxAcc = new float[]{1.0f, 5.0f, 12.0f};
    }
}
