/*
 * After a failed model download, asks the factory's static model manager whether a local copy
 * exists, and routes the answer to ModelExistSuccessListener or ModelCheckFailureListener. The
 * fields are public so those two listeners can reach the factory, setting and callback.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

class DownloadFailureListener implements ResultListener {

    public final AIImageEditAnalyzerFactory factory;
    public final AIImageEditAnalyzerSetting setting;
    public final AIImageEditAnalyzerFactory.AIImageEditCallback callback;

    public DownloadFailureListener(AIImageEditAnalyzerFactory factory, AIImageEditAnalyzerSetting setting, AIImageEditAnalyzerFactory.AIImageEditCallback callback) {
        this.factory = factory;
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        SmartLog.e("AIImageEditAnalyzerFactory", "download model fail, try to use local model");
        // Reads the static model and manager that the factory sets before starting the download.
        Task2<Boolean> checkTask = AIImageEditAnalyzerFactory.mLocalModelManager.isModelExist(AIImageEditAnalyzerFactory.mLocalModel);
        checkTask.addOnSuccessListener(new ModelExistSuccessListener(this));
        checkTask.addOnFailureListener(new ModelCheckFailureListener(this));
    }

}
