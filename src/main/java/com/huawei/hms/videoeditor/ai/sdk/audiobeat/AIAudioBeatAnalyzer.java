/*
 * Wraps an on-device beat detector as an analyzer that takes raw PCM chunks. createAnalyzer keeps
 * one analyzer per application key and setting, finds the local model path through
 * AILocalModelManager, and configures RemoteOnDeviceAudioBeat with the app context, the model path
 * and an options parcel built from the setting. analyseFrame rebuilds that parcel, sends one chunk
 * with its end flag and converts the returned parcels to AIAudioBeat values, and stop releases the
 * detector. The model, manager and path fields are static, so each createAnalyzer call overwrites
 * them for every instance.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatFrameParcel;
import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatOptionsParcel;
import com.huawei.hms.videoeditor.ai.audiobeat.common.AudioBeatParcel;
import com.huawei.hms.videoeditor.ai.common.AIAnalyzer;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.common.AppSettingHolder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.RemoteOnDeviceAudioBeat;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.a.StringBuilderHelper;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Callers must use analyseFrame(byte[], boolean); the inherited frame-based analyseFrame is not
 * supported.
 */
public class AIAudioBeatAnalyzer extends AIAnalyzer<AIAudioBeat> {
    /**
     * Log tag.
     */
    private static final String TAG = "AudioBeat_SDK_" + "MLAudio" + "BeatAnalyzer";

    /**
     * Analyzer instance.
     */
    private static Map<AppSettingHolder<AIAudioBeatAnalyzerSetting>, AIAudioBeatAnalyzer> mAIAudioBeatAnalyzers =
        new HashMap<AppSettingHolder<AIAudioBeatAnalyzerSetting>, AIAudioBeatAnalyzer>();

    /**
     * Current analyzer's application.
     */
    private AIApplication mAIApplication;

    /**
     * Analyzer's setting.
     */
    private AIAudioBeatAnalyzerSetting mAIAudioBeatAnalyzerSetting;

    /**
     * Model to load.
     */
    private static AIDownloadModel mAIDownloadModel;

    /**
     * Model path.
     */
    private static String modelPath = "";

    /**
     * Model manager.
     */
    private static AILocalModelManager mAILocalModelManager;

    /**
     * Constructor method.
     *
     * @param aiApplication current application.
     * @param aiAudioBeatSetting audio beat detect setting.
     */
    private AIAudioBeatAnalyzer(AIApplication aiApplication, AIAudioBeatAnalyzerSetting aiAudioBeatSetting) {
        this.mAIApplication = aiApplication;
        this.mAIAudioBeatAnalyzerSetting = aiAudioBeatSetting;
    }

    /**
     * CreateAnalyzer.
     *
     * @param aiApplication current application.
     * @param aiAudioBeatSetting audio beat detect setting.
     * @return AIAudioBeatAnalyzer.
     */
    public static synchronized AIAudioBeatAnalyzer createAnalyzer(AIApplication aiApplication,
        AIAudioBeatAnalyzerSetting aiAudioBeatSetting) {
        SmartLog.i(TAG, "create|Enter!");
        // The cache key pairs the application's unique key with the setting, and
        // AppSettingHolder's equality decides whether two requests share an analyzer.
        AppSettingHolder<AIAudioBeatAnalyzerSetting> aiAudioBeatSettingHolder = AppSettingHolder.create(
            aiApplication.getUniqueKey(), aiAudioBeatSetting);
        AIAudioBeatAnalyzer aiAudioBeatAnalyzer = mAIAudioBeatAnalyzers.get(aiAudioBeatSettingHolder);
        // This runs on every call, including a cache hit, so the static model and path always
        // follow the latest setting's model name.
        mAIDownloadModel = new AIDownloadModel.Factory(aiAudioBeatSetting.getModelName()).create();
        mAILocalModelManager = AILocalModelManager.getInstance();
        try {
            // An AIException here is turned into IllegalArgumentException below, and a new
            // analyzer is not cached.
            modelPath = mAILocalModelManager.getSyncRecentModelPath(mAIDownloadModel);
            SmartLog.i(TAG, " mModelPath= " + modelPath);
            // Only a cache miss creates and stores an analyzer; a hit returns the old instance
            // with its original application and setting.
            if (aiAudioBeatAnalyzer == null) {
                aiAudioBeatAnalyzer = new AIAudioBeatAnalyzer(aiApplication, aiAudioBeatSetting);
                mAIAudioBeatAnalyzers.put(aiAudioBeatSettingHolder, aiAudioBeatAnalyzer);
            }
            // The detector receives the context and model path before initialize receives the
            // options parcel.
            RemoteOnDeviceAudioBeat.getInstance().initial(aiApplication.getAppContext());
            RemoteOnDeviceAudioBeat.getInstance().setModelPath(modelPath);
            Bundle bundle = aiApplication.toBundle();
            // Tags the bundle with a client service name entry before it goes into the parcel.
            bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", "video-editor-ai-AudioBeat:1.1.8.300");
            AudioBeatOptionsParcel optionsParcel = new AudioBeatOptionsParcel(bundle, aiAudioBeatSetting.getMediaPath(),
                aiAudioBeatSetting.getChannelCount(), aiAudioBeatSetting.getMediaFormat(),
                aiAudioBeatSetting.getMediaRate(), aiAudioBeatSetting.getMediaDuration());
            int initCode = RemoteOnDeviceAudioBeat.getInstance().initialize(optionsParcel);
            // A negative code is only logged, and the analyzer is still returned.
            if (initCode < 0) {
                SmartLog.e(TAG, "create|Initial failed.");
            }
        } catch (AIException error) {
            SmartLog.e(TAG, StringBuilderHelper.newBuilder("create AIFacePrivacyAnalyzer error: ")
                .append(error.getMessage()).toString());
            // The original message goes only to the log; the thrown exception carries "Missing
            // model." instead.
            throw new IllegalArgumentException("Missing model.");
        }
        return aiAudioBeatAnalyzer;
    }

    /**
     * Analyse Frame.
     *
     * @param pcm Audio pcm byte array
     * @param isEnd Is the audio data finished
     * @return AIAudioBeat[]
     */
    @KeepOriginal
    public AIAudioBeat[] analyseFrame(byte[] pcm, boolean isEnd) {
        SmartLog.i(TAG, "analyseFrame|Enter!");
        Bundle bundle = mAIApplication.toBundle();
        bundle.putString("com.huawei.hms.client.service.name:video-editor-ai", "video-editor-ai-AudioBeat:1.1.8.300");
        // isEndLet is 0, so the loop starts at index 0 and the fallback array is empty.
        int isEndLet = 0;
        // The options parcel is rebuilt from the stored setting on every call, in the same way as
        // the parcel given to initialize.
        AudioBeatOptionsParcel optionsParcel
            = new AudioBeatOptionsParcel(bundle, mAIAudioBeatAnalyzerSetting.getMediaPath(),
            mAIAudioBeatAnalyzerSetting.getChannelCount(), mAIAudioBeatAnalyzerSetting.getMediaFormat(),
            mAIAudioBeatAnalyzerSetting.getMediaRate(), mAIAudioBeatAnalyzerSetting.getMediaDuration());

        RemoteOnDeviceAudioBeat instance = RemoteOnDeviceAudioBeat.getInstance();
        Context appContext = mAIApplication.getAppContext();
        AudioBeatFrameParcel inAudio = new AudioBeatFrameParcel();
        inAudio.bytes = pcm;
        // isEnd marks the last chunk of the audio stream for the detector.
        inAudio.isEnd = isEnd;
        AudioBeatParcel[] audioBeatParcels = instance.detect(appContext, inAudio, optionsParcel);
        // Null or empty detector output gives an empty array, not null. For example, 3 parcels
        // become 3 AIAudioBeat values at indices 0 to 2.
        if (audioBeatParcels != null && audioBeatParcels.length > isEndLet) {
            AIAudioBeat[] aiRecyclingRsParcels = new AIAudioBeat[audioBeatParcels.length];
            for (int i = isEndLet; i < audioBeatParcels.length; i++) {
                double ts = audioBeatParcels[i].ts;
                int label = audioBeatParcels[i].label;
                aiRecyclingRsParcels[i] = new AIAudioBeat(ts, label);
            }
            return aiRecyclingRsParcels;
        }
        return new AIAudioBeat[isEndLet];
    }

    /**
     * stop.
     */
    @KeepOriginal
    public void stop() {
        // stop leaves this analyzer in the static cache, so a later createAnalyzer with the same
        // key returns it again.
        SmartLog.i(TAG, "stop|Enter!");
        try {
            RemoteOnDeviceAudioBeat.getInstance().release(mAIApplication.getAppContext());
        } catch (Exception e) {
            // Exceptions from release are logged instead of thrown, so stop does not fail the
            // caller.
            FrameworkDrmFactory.logErrorWithException("exception:", e, TAG);
        }
    }

    /**
     * analyseFrame, not supported for this analyzer.
     *
     * @param pcm frame.
     * @return always null.
     */
    @Override
    public SparseArray<AIAudioBeat> analyseFrame(AIFrame pcm) {
        // Logs and returns null; beat detection needs the end flag that only the byte-array
        // overload takes.
        SmartLog.e(TAG, "Param isEnd is null!");
        return null;
    }
}
