package com.huawei.hms.videoeditor.ai.sdk.videoselection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.remote.MessageUtils;
import com.huawei.hms.videoeditor.ai.sdk.videoselection.remote.RemoteVideoSelection;
import com.huawei.hms.videoeditor.ai.videoselection.common.GalleryLabelsParcel;
import com.huawei.hms.videoeditor.ai.videoselection.common.VideoSelectionOptionsParcel;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * VideoSelection Analyzer class.
 */
public class AIVideoSelectionAnalyzer {
    /**
     * Analyzers are cached per pair of application unique key and setting. Entries are only ever
     * added; stop() does not remove them, so a stopped analyzer is handed out again for the same
     * pair.
     */
    private static Map<AppSettingHolder<AIVideoSelectionAnalyzerSetting>, AIVideoSelectionAnalyzer>
            ANALYZER_CACHE = new HashMap<>();

    /**
     * The model fields below are static and shared by every analyzer. Each create() call
     * overwrites them, and isModelExist() overwrites modelPath.
     */
    private static AILocalModelManager localModelManager;

    private static AIDownloadModel downloadModel;

    private static String modelPath = "";

    /**
     * Directory that holds the current model file, for example "/a/b/model.bin" gives "/a/b". It
     * is passed to the engine options in create().
     */
    private static String modelDir = "";

    private AIApplication application;

    /**
     * Only the application is kept. The setting takes part only in the cache key built in
     * create().
     */
    private AIVideoSelectionAnalyzer(AIApplication application, AIVideoSelectionAnalyzerSetting setting) {
        this.application = application;
    }

    /**
     * Creates or reuses an AIVideoSelectionAnalyzer instance and initializes the video selection engine.
     *
     * @param application Object of the AIApplication.
     * @param setting Object of the VideoSelectionSetting.
     * @return AIVideoSelectionAnalyzer.
     */
    public static synchronized AIVideoSelectionAnalyzer create(AIApplication application,
        AIVideoSelectionAnalyzerSetting setting) {
        // Synchronized so the cache lookup and insert and the writes to the shared static model
        // fields do not interleave between callers.
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "create|Enter!");
        AppSettingHolder<AIVideoSelectionAnalyzerSetting> appSettingHolder =
            AppSettingHolder.create(application.getUniqueKey(), setting);
        AIVideoSelectionAnalyzer videoSelectionAnalyzer = ANALYZER_CACHE.get(appSettingHolder);
        // The model is looked up again on every call, even when the cache already holds an
        // analyzer. A cache hit still re-resolves the model path and re-initialises the remote
        // engine.
        downloadModel = new AIDownloadModel.Factory("videoselection-plg").create();
        localModelManager = AILocalModelManager.getInstance();
        try {
            modelPath = localModelManager.getSyncRecentModelPath(downloadModel);
            File curModelFile = localModelManager.getSyncRecentModelFile(downloadModel);
            String curModelFileStr = curModelFile.getCanonicalPath();
            // Cuts at the last separator of the canonical path, which leaves the parent directory
            // of the model file.
            modelDir = curModelFileStr.substring(0, curModelFileStr.lastIndexOf(File.separator));
            SmartLog.d("VideoSelection_SDK_MLVideoSelectionAnalyzer"," mModelPath= " + modelPath);
            // The new analyzer is cached only after the model lookup succeeds. A lookup failure
            // adds no entry.
            if (videoSelectionAnalyzer == null) {
                videoSelectionAnalyzer = new AIVideoSelectionAnalyzer(application, setting);
                ANALYZER_CACHE.put(appSettingHolder, videoSelectionAnalyzer);
            }
            // The engine is bound to the context and given the model path before initialize(),
            // which receives the model directory through the options.
            RemoteVideoSelection.getInstance().initial(application.getAppContext());
            RemoteVideoSelection.getInstance().setModelPath(modelPath);
            Bundle videoSelectionInitBundle = application.toBundle();
            // The client service name and version tag are added to each request bundle. Every
            // public method adds the same pair.
            videoSelectionInitBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                    "video-editor-ai-VideoSelection:1.1.8.300");
            VideoSelectionOptionsParcel options = new VideoSelectionOptionsParcel(videoSelectionInitBundle, modelDir);
            // A negative result drops the analyzer from the cache and returns null, so no analyzer
            // bound to an engine that failed to start is handed out.
            if (RemoteVideoSelection.getInstance().initialize(options) < 0) {
                SmartLog.e("VideoSelection_SDK_MLVideoSelectionAnalyzer", "create|Initial failed.");
                ANALYZER_CACHE.remove(appSettingHolder);
                return null;
            }
            return videoSelectionAnalyzer;
        } catch (AIException | IOException e) {
            SmartLog.e("VideoSelection_SDK_MLVideoSelectionAnalyzer",
                    MessageUtils.newBuilder("create AIFacePrivacyAnalyzer error: ")
                    .append(e.getMessage()).toString());
            throw new IllegalArgumentException("Missing model.");
        }
    }

    /**
     * Analyzes the given video.
     *
     * @param videoPath Input video path to be detected.
     */
    @KeepOriginal
    public void analyzeVideo(String videoPath) {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "analyzeVideo|Enter!");
        Bundle videoSelectionAnalyzeBundle = application.toBundle();
        videoSelectionAnalyzeBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        // Calls go through the shared RemoteVideoSelection instance, so all analyzers drive the
        // same engine state.
        RemoteVideoSelection.getInstance().analyzeVideo(application.getAppContext(), videoPath);
    }


    /**
     * Analyzes the given video and detects its trim position.
     *
     * @param videoPath Input video path to be detected.
     * @param startTime The input start time.
     * @return Trim result.
     */
    @KeepOriginal
    public long analyzeVideoAndTrim(String videoPath, long startTime) {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "analyzeVideoAndTrim|Enter!");
        Bundle videoSelectionAnalyzeAndTrimBundle = application.toBundle();
        videoSelectionAnalyzeAndTrimBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        // Returns whatever the engine reports as the trim position for the given start time.
        return RemoteVideoSelection.getInstance().analyzeVideoAndTrim(application.getAppContext(),
                videoPath,
                startTime);
    }


    /**
     * Deserialize analysis info.
     *
     * @param uniqueName Json text name.
     * @param jsonLength Json text length.
     * @param binaryData The serialized info.
     * @return Result code of the deserialization.
     */
    @KeepOriginal
    public int deserializeInfo(String uniqueName, int jsonLength, byte[] binaryData) {
        Bundle videoSelectionDeserializeBundle = application.toBundle();
        videoSelectionDeserializeBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().deserializeInfo(application.getAppContext(),
                uniqueName,
                jsonLength,
                binaryData);
    }


    /**
     * Extract image feature from a bitmap.
     *
     * @param imgBitmap Bitmap.
     * @param uniqueName Bitmap id.
     * @param rotateAng Rotation angle.
     */
    @KeepOriginal
    public void extractFeature(Bitmap imgBitmap, String uniqueName, int rotateAng) {
        Bundle videoSelectionExtractFeatureBundle = application.toBundle();
        videoSelectionExtractFeatureBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        RemoteVideoSelection.getInstance().extractFeature(application.getAppContext(),
                imgBitmap,
                uniqueName,
                rotateAng);
    }

    /**
     * Extract video feature by videoPath.
     *
     * @param videoPath Input video path to be detected.
     */
    @KeepOriginal
    public void extractFeatureFromVideo(String videoPath) {
        Bundle videoSelectionExtractVideoFeatureBundle = application.toBundle();
        videoSelectionExtractVideoFeatureBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        RemoteVideoSelection.getInstance().extractFeatureFromVideo(application.getAppContext(), videoPath);
    }


    /**
     * Get features of the photos or videos given by their unique names.
     *
     * @param uniqueNameList Media unique name list.
     * @return Features of the given media.
     */
    @KeepOriginal
    public float[] getFeature(String[] uniqueNameList) {
        Bundle videoSelectionGetFeatureBundle = application.toBundle();
        videoSelectionGetFeatureBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        // The feature array comes straight from the engine for the listed unique names.
        return RemoteVideoSelection.getInstance().getFeature(application.getAppContext(), uniqueNameList);
    }

    /**
     * Get the feature dimension.
     *
     * @return Return the feature dimension.
     */
    @KeepOriginal
    public int getFeatureDim() {
        Bundle videoSelectionGetFeatureDimBundle = application.toBundle();
        videoSelectionGetFeatureDimBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().getFeatureDim(application.getAppContext());
    }

    /**
     * Get number of analyzed image and video.
     *
     * @return Return the number of analyzed image and video.
     */
    @KeepOriginal
    public int getFeatureNum() {
        Bundle videoSelectionGetFeatureNumBundle = application.toBundle();
        videoSelectionGetFeatureNumBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().getFeatureNum(application.getAppContext());
    }

    /**
     * Get number of analyzed image and video for the given file.
     *
     * @param resPath Path of the file.
     * @return Return number of analyzed image and video for the file.
     */
    @KeepOriginal
    public int getFeatureNumForFile(String resPath) {
        Bundle videoSelectionGetFeatureNumForFileBundle = application.toBundle();
        videoSelectionGetFeatureNumForFileBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().getFeatureNumForFile(application.getAppContext(), resPath);
    }

    /**
     * Get multiple trim positions for the given timestamps.
     *
     * @param videoPath Input video path to be detected.
     * @param startTimeList An array of the input start timestamps.
     * @return Trim information.
     */
    @KeepOriginal
    public long[] getMultiTrimIns(String videoPath, long[] startTimeList) {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "getTrimIn|Enter!");
        Bundle videoSelectionGetTrimInsBundle = application.toBundle();
        videoSelectionGetTrimInsBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().getMultiTrimIns(application.getAppContext(),
                videoPath,
                startTimeList);
    }

    /**
     * Get trim position for the given timestamp.
     *
     * @param videoPath Input video path to be detected.
     * @param startTime The input start timestamp.
     * @return trimIn Trim first frame's time.
     */
    @KeepOriginal
    public long getTrimIn(String videoPath, long startTime) {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "getTrimIn|Enter!");
        Bundle videoSelectionGetTrimInBundle = application.toBundle();
        videoSelectionGetTrimInBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().getTrimIn(application.getAppContext(),
                videoPath,
                startTime);
    }

    /**
     * Check if model file exists.
     *
     * @return Return model file is exist or not.
     */
    @KeepOriginal
    public boolean isModelExist() {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "isModelExist|Enter!");
        // The model handle and manager are resolved lazily here, so this works even before
        // create() has run.
        downloadModel = new AIDownloadModel.Factory("videoselection-plg").create();
        if (localModelManager == null) {
            localModelManager = AILocalModelManager.getInstance();
        }
        if (localModelManager != null) {
            try {
                // If this lookup throws, modelPath keeps the value from the last successful
                // lookup, which may be stale. It is "" if no lookup ever succeeded.
                modelPath = localModelManager.getSyncRecentModelPath(downloadModel);
            } catch (AIException e) {
                SmartLog.e("VideoSelection_SDK_MLVideoSelectionAnalyzer",
                        MessageUtils.newBuilder("query model error: ")
                        .append(e.getMessage()).toString());
            }
        }
        // Answers false only when no path is known; it does not check that the file is present on
        // disk.
        return !TextUtils.isEmpty(modelPath);
    }


    /**
     * Serialize Info.
     *
     * @param uniqueName media unique name.
     * @param jsonLength serialize info length.
     * @return binaryData serialize info.
     */
    @KeepOriginal
    public byte[] serializeInfo(String uniqueName, int jsonLength) {
        Bundle videoSelectionSerializeInfoBundle = application.toBundle();
        videoSelectionSerializeInfoBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        return RemoteVideoSelection.getInstance().serializeInfo(application.getAppContext(),
                uniqueName,
                jsonLength);
    }


    /**
     * Set custom gallery label.
     *
     * @param galleryLabelsParcel Object of the GalleryLabels.
     */
    @KeepOriginal
    public void setGalleryLabels(GalleryLabelsParcel galleryLabelsParcel) {
        Bundle videoSelectionSetGalleryLabelsBundle = application.toBundle();
        videoSelectionSetGalleryLabelsBundle.putString("com.huawei.hms.client.service.name:video-editor-ai",
                "video-editor-ai-VideoSelection:1.1.8.300");
        // Gallery labels are passed to the engine through its detect call.
        RemoteVideoSelection.getInstance().detect(application.getAppContext(), galleryLabelsParcel);
    }

    /**
     * Release analyzer resources.
     */
    @KeepOriginal
    public void stop() {
        SmartLog.i("VideoSelection_SDK_MLVideoSelectionAnalyzer", "stop|Enter!");
        try {
            // Exceptions from release are logged and not rethrown, so stop() can be called during
            // cleanup without a try block.
            RemoteVideoSelection.getInstance().release(application.getAppContext());
        } catch (Exception e) {
            FrameworkDrmFactory.logErrorWithException("exception:", e, "VideoSelection_SDK_MLVideoSelectionAnalyzer");
        }
    }
}
