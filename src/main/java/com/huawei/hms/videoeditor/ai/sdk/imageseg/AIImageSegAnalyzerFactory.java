/*
 * Hands out image segmentation analyzers, either at once or after a model download. getInstance
 * builds a new factory bound to AIApplication.getInstance() on each call. The synchronous getters
 * pass AIImageSegAnalyzer.create either a given setting or a default one built once when the class
 * loads. The callback variant stores the model for the setting's name in static fields, then
 * downloadModel starts the download and reports progress through ProgressListener. On success, or
 * on a failed download with the model already on the device, it creates the analyzer and passes it
 * to the callback.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AILocalModelManager;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.videoeditor.apk.support.GenericListener;
import com.huawei.hms.videoeditor.apk.support.ResultListener;
import com.huawei.hms.videoeditor.apk.support.Task2;

@KeepOriginal
public class AIImageSegAnalyzerFactory {

    private final static String TAG = "AIImageSegAnalyzerFactory";

    /**
     * Static, and overwritten by each callback-based request. downloadModel reads this and
     * mLocalModelManager, so both must be set before it is called directly.
     */
    private static AIDownloadModel mLocalModel;

    /**
     * Default setting built once from an unconfigured Factory and shared by every factory for the
     * no-argument getter.
     */
    private static AIImageSegAnalyzerSetting imagesegSetting = new AIImageSegAnalyzerSetting.Factory().create();

    private static AILocalModelManager mLocalModelManager;

    /**
     * Application the analyzers are created for
     */
    private final AIApplication application;

    private AIImageSegAnalyzerFactory(AIApplication application) {
        this.application = application;
    }

    @KeepOriginal
    public static AIImageSegAnalyzerFactory getInstance() {
        return getInstance(AIApplication.getInstance());
    }

    private static AIImageSegAnalyzerFactory getInstance(AIApplication application) {
        return new AIImageSegAnalyzerFactory(application);
    }

    @KeepOriginal
    public AIImageSegAnalyzer getImageSegAnalyzer() {
        return AIImageSegAnalyzer.create(application, imagesegSetting);
    }

    @KeepOriginal
    public AIImageSegAnalyzer getImageSegAnalyzer(AIImageSegAnalyzerSetting setting) {
        return AIImageSegAnalyzer.create(application, setting);
    }

    @KeepOriginal
    public void getImageSegAnalyzer(final AIImageSegAnalyzerSetting setting, final AIImageSegCallback callback) {
        mLocalModel =new AIDownloadModel.Factory(setting.modelName).create();
        mLocalModelManager = AILocalModelManager.getInstance();
        downloadModel(setting, callback);
    }

    public void downloadModel(final AIImageSegAnalyzerSetting setting, final AIImageSegCallback callback) {
        SmartLog.d(TAG, "begin to download model");
        AIModelDownloadStrategy downloadStrategy = new AIModelDownloadStrategy.Factory().create();

        // Captured into a final local so this request's listeners keep using this model even if a
        // later request replaces the static field.
        final AIDownloadModel localModel = mLocalModel;

        final Task2<Void> task = mLocalModelManager.downloadModel(localModel, downloadStrategy,
                new ProgressListener(callback));

        task.addOnSuccessListener(new GenericListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SmartLog.i(TAG,"download model success");
                // On success the callback gets the analyzer first and onDownloadSuccess second.
                // With a null callback, no analyzer is created.
                if ( callback != null) {
                    AIImageSegAnalyzer analyzer = AIImageSegAnalyzer.create(application, setting);
                    callback.createImageSegAnalyzer(analyzer);
                    callback.onDownloadSuccess();
                }else {
                    SmartLog.e(TAG,"callback is null");
                }
            }
        });
        task.addOnFailureListener(new ResultListener() {
            @Override
            public void onFailure(Exception e) {
                SmartLog.e(TAG, "download model fail, try to use local model");
                // A failed download still succeeds for the caller when the model already exists on
                // the device; otherwise onError is raised with code 0.
                Task2<Boolean> checkTask = mLocalModelManager.isModelExist(localModel);
                checkTask.addOnSuccessListener(new GenericListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isDownloaded) {
                        if (isDownloaded) {
                            if (callback != null) {
                                AIImageSegAnalyzer analyzer = AIImageSegAnalyzer.create(application, setting);
                                callback.createImageSegAnalyzer(analyzer);
                                callback.onDownloadSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(0, "Model not exist");
                            }
                        }
                    }
                });
                // A failed existence check also reports code 0, with the exception's message.
                checkTask.addOnFailureListener(new ResultListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onError(0, e.getMessage());
                        }
                    }
                });
            }
        });

    }

    @KeepOriginal
    public interface AIImageSegCallback {
        /**
         * Receives whole percentages computed by ProgressListener.
         */
        void onDownloadProgress(int progress);

        void onDownloadSuccess();

        void onError(int errorCode, String msg);

        void createImageSegAnalyzer(AIImageSegAnalyzer analyzer);
    }
}
