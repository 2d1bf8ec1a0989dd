/*
 * Drives the download life cycle of one AbsAudioModel. The constructor derives an HAEDownloadModel
 * from the model's name and API level, and initEngine, checkUpdate, getModelFilePath and
 * isModelDownload pass it to the shared AILocalModelManager. Download results reach the caller's
 * DownloadCallback through DownloadProgressListener, DownloadSuccessListener and
 * ModelDownloadHandler. isModelDownload reports a model whose isRemoteModel returns false as
 * present without checking for a file.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.UpdateCallback;
import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadListener;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.GenericListener;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

/**
 * 本地模型管理器
 */
@KeepOriginal
public class LocalModelManager {
    private static final String TAG = "LocalModelManager";

    /**
     * Package-private, like mLocalModel, because ModelDownloadHandler reads both to ask whether
     * the model already exists.
     */
    AILocalModelManager mLocalModelManager;

    HAEDownloadModel mLocalModel;

    private AbsAudioModel audioModel;

    /**
     * 构造
     * @param model 模型
     */
    public LocalModelManager(AbsAudioModel model) {
        audioModel = model;
        String modelName = audioModel.getModelName();
        mLocalModel = new HAEDownloadModel.Factory(modelName)
                .setModelApiLevel(audioModel.getModelApiLevel())
                .create();
        mLocalModelManager = AILocalModelManager.getInstance();
    }

    private void downloadRemoteModel(DownloadCallback callback) {
        // The shortcut needs a callback: with a non-remote model and a null callback the check
        // fails, and the download path below still runs.
        if (!audioModel.isRemoteModel() && callback != null) {
            callback.onDownloadSuccess();
            return;
        }
        AIModelDownloadStrategy downloadStrategy =
                new AIModelDownloadStrategy.Factory().create();

        if (null != callback){
            callback.onDownloadStart();
        }
        // 开始下载模型
        AIModelDownloadListener onProcessListener =
                new DownloadProgressListener(this, callback);
        GenericListener<Void> addOnSuccessListener =
                new DownloadSuccessListener(this, callback);
        ResultListener addOnFailureListener =
                new ModelDownloadHandler(this, callback);
        // Success and failure listeners are attached to the returned task, while progress goes
        // through the listener passed to downloadModel itself.
        Task2<Void> downloadTask =
                mLocalModelManager.downloadModel(mLocalModel, downloadStrategy, onProcessListener);
        downloadTask.addOnSuccessListener(addOnSuccessListener);
        downloadTask.addOnFailureListener(addOnFailureListener);
    }

    /**
     * 检查更新了没有
     *
     * @see UpdateCallback
     */
    public void checkUpdate(UpdateCallback callback) {
        SmartLog.d(TAG, "enter initialize check" + audioModel);
        // Same shortcut as downloadRemoteModel: a non-remote model is answered with
        // onFinish(false) only when a callback exists.
        if (!audioModel.isRemoteModel() && null != callback) {
            callback.onFinish(false);
            return;
        }
        AIModelDownloadStrategy downloadStrategy =
                new AIModelDownloadStrategy.Factory().create();
        mLocalModelManager.checkModelUpdate(mLocalModel, downloadStrategy, callback);
    }

    /**
     * 获取模型地址
     */
    public String getModelFilePath() {
        // Non-remote models have no file, so an empty path is returned; isModelDownload does not
        // call this method for them.
        if (!audioModel.isRemoteModel()) {
            return "";
        }
        return audioModel.getModelPath(mLocalModelManager, mLocalModel);
    }

    /**
     * 下载模型
     *
     * @see DownloadCallback
     */
    public void initEngine(DownloadCallback callback) {
        SmartLog.d(TAG, "enter initialize" + audioModel);
        downloadRemoteModel(callback);
    }

    /**
     * 模型是否下载
     */
    public boolean isModelDownload() {
        if (!audioModel.isRemoteModel()) {
            return true;
        }
        String modelPath = getModelFilePath();
        // Requires both a non-empty path and an existing file; VoiceMorphBgmModel, for example,
        // returns an empty path when its lookup fails.
        return !TextUtils.isEmpty(modelPath) && CommonUtils.fileExists(modelPath);
    }
}
