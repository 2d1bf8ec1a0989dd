/*
 * Decides whether the model file used by VoiceMorphBgm must be fetched. When the file that
 * VoiceMorphBgm prepares already exists, the update check reports no update and the download
 * reports success at once. Otherwise the callback is passed to a LocalModelManager built around a
 * VoiceMorphBgmModel.
 */
package com.huawei.hms.audioeditor.sdk;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorphBgm;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;

/**
 * Audio model management, download voice change model
 *
 */
public class HAEAudioModelManager {

    private static final String TAG = "HAEAudioModelManager";

    /**
     * True only when prepareModelFile returns a non-empty path and a file exists at that path;
     * each call creates a new VoiceMorphBgm.
     */
    public static boolean isVoiceModelInAssets() {
        VoiceMorphBgm voiceMorphBgm = new VoiceMorphBgm();
        String voiceModelPath = voiceMorphBgm.prepareModelFile();
        return !TextUtils.isEmpty(voiceModelPath) && CommonUtils.fileExists(voiceModelPath);
    }

    /**
     * Check whether the voice changing model needs to be updated
     *
     * @param callback callback
     */
    @KeepOriginal
    public static void checkVoiceChangeModel(final UpdateCallback callback) {
        VoiceMorphBgmModel haemlModel = new VoiceMorphBgmModel();
        final LocalModelManager manager = new LocalModelManager(haemlModel);
        if (callback == null) {
            SmartLog.e(TAG, "input callback is null");
            return;
        }
        // With the model file present, onFinish(false) is the only result and checkUpdate never
        // runs.
        if (isVoiceModelInAssets()) {
            SmartLog.i(TAG, "voice change model exit in asset\uff0cnot need to update");
            callback.onFinish(false);
            return;
        }
        manager.checkUpdate(callback);
    }

    /**
     * download voice change model.
     *
     * @param callback callback
     */
    @KeepOriginal
    public static void downloadVoiceChangeModel(final DownloadCallback callback) {
        VoiceMorphBgmModel model = new VoiceMorphBgmModel();
        final LocalModelManager manager = new LocalModelManager(model);
        // The callback must be non-null, since it is called directly here without a check.
        if (isVoiceModelInAssets()) {
            SmartLog.i(TAG, "voice change model exit in asset");
            callback.onDownloadSuccess();
            return;
        }
        // The callback is handed to initEngine only when no model file was found.
        manager.initEngine(callback);
    }

}
