/*
 * Static helpers for voice changing: a table from integer voice types to name string resources, a
 * wrapper around HAEAudioModelManager.downloadVoiceChangeModel, and a check that the model file
 * exists. The wrapper forwards each download event to the caller's callback. On success it deletes
 * a superseded model file, and on success or error it posts an analytics event with the outcome
 * and the elapsed time.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.HAEAudioModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.engine.model.VoiceMorphBgmModel;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangeVoiceHelper {
    private static final String TAG = "ChangeVoiceHelper";

    /**
     * Types 0 to 10 map to voice names and -1 maps to the "more" label; the static block fills the
     * table once, and all callers share it.
     */
    public static Map<Integer, Integer> voiceTypeNameMap = new HashMap<>();

    static {
        voiceTypeNameMap.put(0, R.string.voice_type_org);
        voiceTypeNameMap.put(1, R.string.voice_type_seasoned);
        voiceTypeNameMap.put(2, R.string.voice_type_cute);
        voiceTypeNameMap.put(3, R.string.voice_type_female);
        voiceTypeNameMap.put(4, R.string.voice_type_male);
        voiceTypeNameMap.put(5, R.string.voice_type_monster);
        voiceTypeNameMap.put(6, R.string.voice_type_trill);
        voiceTypeNameMap.put(7, R.string.voice_type_mix);
        voiceTypeNameMap.put(8, R.string.voice_type_synth);
        voiceTypeNameMap.put(9, R.string.voice_type_cyberpunk);
        voiceTypeNameMap.put(10, R.string.voice_type_war);
        voiceTypeNameMap.put(-1, R.string.more);
    }

    public static void downloadChangeVoiceModel(DownloadCallback callback) {
        // The start time and the model path before the download are captured first, so the success
        // handler can time the run and compare paths.
        long start = System.currentTimeMillis();
        VoiceMorphBgmModel modelL = new VoiceMorphBgmModel();
        final String oldModelPath = new LocalModelManager(modelL).getModelFilePath();
        HAEAudioModelManager.downloadVoiceChangeModel(new DownloadCallback() {
            @Override
            public void onDownloadProgress(int progress) {
                LogMessageBuilder2.logWithInt("onDownloadProgress:", progress, TAG);
                callback.onDownloadProgress(progress);
            }

            @Override
            public void onDownloadStart() {
                SmartLog.i(TAG, "onDownloadStart");
                callback.onDownloadStart();
            }

            @Override
            public void onDownloadSuccess() {
                long time = System.currentTimeMillis() - start;
                SmartLog.i(TAG, "onDownloadSuccess " + time);
                final String newModelPath = new LocalModelManager(modelL).getModelFilePath();
                // The old file is deleted only when the new path is non-empty and differs from it;
                // if the path is unchanged, the freshly downloaded file is kept.
                if (!TextUtils.isEmpty(newModelPath) && !newModelPath.equals(oldModelPath)) {
                    FileUtil.deletedFile(oldModelPath);
                }
                callback.onDownloadSuccess();
                // Success is reported with an empty error code; time is milliseconds since start,
                // e.g. start 1000 and finish 3500 gives 2500.
                postChangeVoiceModelEvent(true, "", time);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                long time = System.currentTimeMillis() - start;
                SmartLog.e(TAG, "onError, code:" + errorCode + " msg:" + errorMsg + " time:" + time);
                callback.onError(errorCode, errorMsg);
                // Failure events always carry error code "20", whatever errorCode the download
                // reported.
                postChangeVoiceModelEvent(false, "20", time);
            }
        });
    }

    public static boolean isModelExit() {
        VoiceMorphBgmModel modelL = new VoiceMorphBgmModel();
        final String newModelPath = new LocalModelManager(modelL).getModelFilePath();
        // An empty path and a path whose file is missing both return false.
        if (TextUtils.isEmpty(newModelPath) || !CommonUtils.fileExists(newModelPath)) {
            SmartLog.e(TAG, "audio change voice model not exit");
            return false;
        }
        return true;
    }

    private static void postChangeVoiceModelEvent(boolean isSuccess, String errorCode, long time) {
        HianalyticsEvent10012.postEvent(isSuccess, "AiAudio_changeVoice_modelDownload", 0.0, errorCode, 1.0, "", time);
    }
}
