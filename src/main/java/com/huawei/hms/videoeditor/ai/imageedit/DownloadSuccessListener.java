/*
 * When a download finishes, notifies the callback, then creates the analyzer for the factory's
 * application and setting and hands it over.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

class DownloadSuccessListener implements GenericListener<Void> {

    private final AIImageEditAnalyzerFactory factory;
    private final AIImageEditAnalyzerFactory.AIImageEditCallback callback;
    private final AIImageEditAnalyzerSetting setting;


    public DownloadSuccessListener(AIImageEditAnalyzerFactory factory, AIImageEditAnalyzerFactory.AIImageEditCallback callback, AIImageEditAnalyzerSetting setting) {
        this.factory = factory;
        this.callback = callback;
        this.setting = setting;
    }


    @Override
    public void onSuccess(Void result) {
        // With a null callback nothing runs, so no analyzer is created. create may throw
        // IllegalArgumentException here if the model path cannot be resolved.
        if (callback != null) {
            callback.onDownloadSuccess();
            AIImageEditAnalyzer aiImageEditAnalyzer = AIImageEditAnalyzer.create(factory.application, setting);
            callback.createImageEditAnalyzer(aiImageEditAnalyzer);
        }
    }
}
