/*
 * Wraps a video-selection analyzer: it gets the analyzer asynchronously in initialize, then passes
 * the file, feature, trim and serialization calls to it while timing each one. Every call checks
 * videoSelectionAnalyzer first and returns a neutral default when it is null: nothing, -1, 512
 * zeros, zero trim-ins, false, or an empty array. release and the creation callback share the
 * object lock and the isDetroyedBeforeInit flag, so an analyzer that arrives after release is
 * stopped instead of kept.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzer;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzerFactory;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.AIVideoSelectionAnalyzerSetting;
import com.huawei.hms.videoeditor.ai.videoselection.common.GalleryLabelsParcel;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;

import java.util.ArrayList;
import java.util.List;

@KeepOriginalForApp
public class VideoSelectionEngine {
    private static final String TAG = "VideoSelectionEngine AIVE ";

    /**
     * Returned by deserializeInfo when no analyzer is available.
     */
    private static final int RESULT_FAIL = -1;

    private AIVideoSelectionAnalyzer videoSelectionAnalyzer;

    /**
     * Adds the analyzer creation time in milliseconds each time creation succeeds.
     */
    private long totalFrameTime = 0L;

    /**
     * Set by release when no analyzer exists yet; the creation callback checks and clears it under
     * the same lock.
     */
    private volatile boolean isDetroyedBeforeInit = false;

    /**
     * Results stay inside the analyzer; the method returns nothing, and it does nothing when the
     * path is empty or no analyzer exists.
     */
    public void analyzeVideo(String filePath) {
        SmartLog.i(TAG, "enter analyzeVideo");
        if (filePath.isEmpty()) {
            SmartLog.e(TAG, "videoPath is null");
            return;
        }
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return;
        }

        long startTime = System.currentTimeMillis();
        videoSelectionAnalyzer.analyzeVideo(filePath);
        long totalTime = System.currentTimeMillis() - startTime;
        SmartLog.i(TAG, "analyzeVideo cost time: " + totalTime + "ms");
    }

    /**
     * Passes on the analyzer's return value unchanged, or RESULT_FAIL when there is no analyzer.
     */
    public int deserializeInfo(String path, int dataLen, byte[] data) {
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return RESULT_FAIL;
        }

        long startTime = System.currentTimeMillis();
        int deserializeInfo = videoSelectionAnalyzer.deserializeInfo(path, dataLen, data);
        LogHelper2.info("deserializeInfo cost time: ", System.currentTimeMillis() - startTime, TAG);
        return deserializeInfo;
    }

    /**
     * Passes one frame, with its timestamp, to the analyzer for the given file; it is skipped when
     * the path is empty or no analyzer exists.
     */
    public void extractFeature(Bitmap bitmap, String filePath, int timeStamp) {
        SmartLog.i(TAG, "enter extractFeature");
        if (filePath.isEmpty()) {
            SmartLog.e(TAG, "filePath is null");
            return;
        }
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return;
        }

        long startTime = System.currentTimeMillis();
        videoSelectionAnalyzer.extractFeature(bitmap, filePath, timeStamp);
        long totalTime = System.currentTimeMillis() - startTime;
        SmartLog.i(TAG, "extractFeature cost time: " + totalTime + "ms");
    }

    /**
     * Always returns exactly 512 values. The list starts as all zeros and stays that way for an
     * empty path list, a missing analyzer, or an analyzer result that is null or of another
     * length. For example, a 256-float result gives 512 zeros.
     */
    public List<Float> getFeature(List<String> filePaths) {
        SmartLog.i(TAG, "enter getFeature");
        int featureDim = 512;
        List<Float> featureList = new ArrayList<>();
        for (int i = 0; i < featureDim; i++) {
            featureList.add(0.0f);
        }
        if (filePaths.isEmpty()) {
            SmartLog.e(TAG, "filePaths.isEmpty()");
            return featureList;
        }
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return featureList;
        }

        long startTime = System.currentTimeMillis();
        String[] pathArrays = filePaths.toArray(new String[0]);
        float[] feature = videoSelectionAnalyzer.getFeature(pathArrays);
        if (feature == null || feature.length != featureDim) {
            SmartLog.e(TAG, "featureDim not match!");
            return featureList;
        }

        // The zero placeholders are replaced only once the length check has passed.
        featureList.clear();
        for (int i = 0; i < featureDim; i++) {
            featureList.add(feature[i]);
        }
        long totalTime = System.currentTimeMillis() - startTime;
        SmartLog.i(TAG, "getFeature cost time: " + totalTime + "ms");
        return featureList;
    }

    /**
     * Returns one trim-in per trim-out, in the same order; for example, three trim-outs give [0,
     * 0, 0] when the path is empty or no analyzer exists. The analyzer's array is read by position
     * up to trimOuts.size(), so it must have at least that many entries.
     */
    public List<Long> getMultiTrimIns(String videoPath, List<Long> trimOuts) {
        List<Long> trimIns = new ArrayList<>();
        int videoCnt = trimOuts.size();
        long[] trimOutsArray = new long[videoCnt];
        for (int i = 0; i < videoCnt; i++) {
            trimIns.add(0L);
            trimOutsArray[i] = trimOuts.get(i);
        }
        SmartLog.i(TAG, "enter getMultiTrimIns");
        if (videoPath.isEmpty()) {
            SmartLog.e(TAG, "videoPath is null");
            return trimIns;
        }
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return trimIns;
        }

        long startTime = System.currentTimeMillis();
        long[] resArrays = videoSelectionAnalyzer.getMultiTrimIns(videoPath, trimOutsArray);
        trimIns.clear();
        for (int i = 0; i < videoCnt; i++) {
            trimIns.add(resArrays[i]);
        }
        LogHelper2.info("getMultiTrimIns cost time: ", System.currentTimeMillis() - startTime, TAG);
        return trimIns;
    }

    /**
     * Reports download progress and success to initialCallback. It sends onError 0 when no
     * analyzer is produced and onError 20120 for factory errors, and posts analytics events for
     * download success and failure.
     */
    public void initialize(HVEAIInitialCallback initialCallback) {
        SmartLog.i(TAG, "enter initialize");
        final long initBegin = System.currentTimeMillis();
        AIVideoSelectionAnalyzerSetting setting = new AIVideoSelectionAnalyzerSetting.Factory().create();
        AIVideoSelectionAnalyzerFactory.getInstance().getVideoSelectionAnalyzer(setting,
            new AIVideoSelectionAnalyzerFactory.AIVideoSelectionCallback() {
                public long callbackStartTime = System.currentTimeMillis();

                @Override
                public void createVideoSelectionAnalyzer(AIVideoSelectionAnalyzer createdVideoSelectionAnalyzer) {
                    if (createdVideoSelectionAnalyzer != null) {
                        // Same lock as release, so a release running at the same time either sees
                        // the new analyzer or sets the flag checked here.
                        synchronized (VideoSelectionEngine.this) {
                            // release already ran, so the late analyzer is stopped, and the flag
                            // is cleared so that a later initialize can keep its analyzer.
                            if (isDetroyedBeforeInit) {
                                createdVideoSelectionAnalyzer.stop();
                                isDetroyedBeforeInit = false;
                                return;
                            }
                            videoSelectionAnalyzer = createdVideoSelectionAnalyzer;
                        }
                        long initializeTime = System.currentTimeMillis() - initBegin;
                        LogHelper2.info("initialize cost:", initializeTime, TAG);
                        totalFrameTime += initializeTime;
                    } else {
                        videoSelectionAnalyzer = null;
                        if (initialCallback != null) {
                            initialCallback.onError(0, "create videoSelection engine failed");
                        }
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    if (initialCallback != null) {
                        initialCallback.onProgress(progress);
                    }
                    // The download analytics event is posted when progress reaches 100, not in
                    // onDownloadSuccess.
                    if (progress == 100) {
                        HianalyticsEvent10012.postEvent(true, "AiVideoSelection_apkDownload", 0.0, "", 1.0, "",
                            System.currentTimeMillis() - callbackStartTime);
                    }
                }

                @Override
                public void onDownloadSuccess() {
                    SmartLog.i(TAG, "video selection apk download success.");
                    if (initialCallback != null) {
                        initialCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (initialCallback != null) {
                        initialCallback.onError(20120, errorMessage);
                    }
                    HianalyticsEvent10012.postEvent(false, "AiVideoSelection_apkDownload", 0.0, "21420", 1.0, "",
                            0.0);
                    HianalyticsEvent10000.postEvent("21420");
                }
            });
    }

    /**
     * False when no analyzer exists; otherwise it asks the analyzer.
     */
    public boolean isModelExist() {
        SmartLog.i(TAG, "enter isModelExist");
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return false;
        }
        return videoSelectionAnalyzer.isModelExist();
    }

    /**
     * Stops and drops the analyzer. If none exists yet, it marks the flag so that an analyzer
     * created later is stopped when it arrives.
     */
    public synchronized void release() {
        SmartLog.i(TAG, "enter release");
        if (videoSelectionAnalyzer != null) {
            videoSelectionAnalyzer.stop();
            videoSelectionAnalyzer = null;
            SmartLog.i(TAG, "release success");
        } else {
            isDetroyedBeforeInit = true;
        }
    }

    /**
     * Returns an empty array when no analyzer exists; otherwise it returns the analyzer's bytes as
     * they are.
     */
    public byte[] serializeInfo(String filePath, int timeStamp) {
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return new byte[0];
        }

        long startTime = System.currentTimeMillis();
        byte[] info = videoSelectionAnalyzer.serializeInfo(filePath, timeStamp);
        LogHelper2.info("serializeInfo cost time: ", System.currentTimeMillis() - startTime, TAG);
        return info;
    }

    /**
     * Copies the Integer list into an int[] and wraps it with the path in a GalleryLabelsParcel
     * before handing it to the analyzer.
     */
    public void setGalleryLabels(String filePath, List<Integer> videoTracks) {
        SmartLog.i(TAG, "enter setGalleryLabels");
        if (videoSelectionAnalyzer == null) {
            SmartLog.e(TAG, "videoSelectionAnalyzer is null!");
            return;
        }

        GalleryLabelsParcel galleryLabels = new GalleryLabelsParcel(filePath);
        int[] videoTracksArray = new int[videoTracks.size()];
        for (int i = 0; i < videoTracks.size(); i++) {
            videoTracksArray[i] = videoTracks.get(i);
        }
        galleryLabels.setVideoTracks(videoTracksArray);

        long startTime = System.currentTimeMillis();
        videoSelectionAnalyzer.setGalleryLabels(galleryLabels);
        LogHelper2.info("setGalleryLabels cost time: ", System.currentTimeMillis() - startTime, TAG);
    }
}
