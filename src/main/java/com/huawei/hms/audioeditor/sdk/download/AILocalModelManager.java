/*
 * Singleton entry point for managing downloadable models. Each public call checks its arguments
 * first. It then either calls a ModelManagerDelegate directly or wraps the work in a Callable task
 * and submits it to AsyncTaskRunner, returning a Task2 for the result. The task classes reach the
 * private delegate through the static getDownloadEngine accessor. They fall back to the shared
 * default strategy when given none. The singleton is built lazily from the application context,
 * which also initializes GrsUtils before the delegate is created.
 */
package com.huawei.hms.audioeditor.sdk.download;

import android.content.Context;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.audioeditor.common.grs.GrsUtils;
import com.huawei.hms.audioeditor.sdk.UpdateCallback;
import com.huawei.hms.audioeditor.sdk.download.impl.ModelManagerDelegate;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.util.Set;

public class AILocalModelManager {
    private static final String TAG = "AISDK_MODEL_AILocalModelManager";
    private static volatile AILocalModelManager sInstance;
    /**
     * Built once in the static block. It requires no charging, Wi-Fi or idle state and keeps
     * region 1001, which has no region code.
     */
    private static final AIModelDownloadStrategy defaultStrategy;

    static {
        defaultStrategy = new AIModelDownloadStrategy.Factory().create();
    }

    private ModelManagerDelegate downloadEngine;

    /**
     * Reached only through getInstance. It initializes GrsUtils with the context, then creates the
     * delegate that every operation of this manager goes through.
     */
    private AILocalModelManager(Context context) {
        GrsUtils.initialize(context);
        downloadEngine = new ModelManagerDelegate(context);
    }

    @KeepOriginal
    public static AILocalModelManager getInstance() {
        // Double-checked locking. sInstance is volatile, so other threads never see a partly built
        // manager. The context always comes from AIApplication, never from the caller.
        if (sInstance == null) {
            synchronized (AILocalModelManager.class) {
                if (sInstance == null) {
                    Context context = AIApplication.getInstance().getAppContext();
                    sInstance = new AILocalModelManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Arguments are checked on the caller's thread. A null callback only logs and returns, since
     * there is nowhere to report. A null model reports error 2008 through the callback. A null
     * strategy is replaced by the default before checkUpdate runs.
     */
    @KeepOriginal
    public void checkModelUpdate(AIRemoteModel model, AIModelDownloadStrategy strategy,
                                 UpdateCallback callback) {
        if (callback == null) {
            SmartLog.e(TAG, "input callback is null");
            return;
        }
        if (model == null) {
            callback.onError(2008, "checkModel param is null");
            return;
        }
        if (strategy == null) {
            strategy = AILocalModelManager.defaultStrategy;
        }
        downloadEngine.checkUpdate(model, strategy, callback);
    }

    /**
     * A null model throws at once on the caller's thread; the deletion itself runs later inside
     * DeleteModelTask.
     */
    @KeepOriginal
    public Task2<Void> deleteModel(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::deleteModel param is null");
        }
        return AsyncTaskRunner.submit(new DeleteModelTask(this, model));
    }

    /**
     * Chains to the two-argument overload with the default strategy, which then calls the
     * three-argument one with a null listener; each overload repeats the null-model check.
     */
    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        return downloadModel(model, defaultStrategy);
    }

    @KeepOriginal
    public <T extends AIRemoteModel> Task2<Set<T>> getModels(Class<T> modelClass) {
        if (modelClass == null) {
            throw new IllegalArgumentException("AILocalModelManager::getModels param is null");
        }
        return AsyncTaskRunner.submit(new GetModelsTask(this, modelClass));
    }

    @KeepOriginal
    public Task2<File> getRecentModelFile(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::getRecentModelFile param is null");
        }
        return AsyncTaskRunner.submit(new RecentModelFileTask(this, model));
    }

    /**
     * Blocking variant of getRecentModelFile: it runs on the calling thread, and an AIException
     * from the delegate reaches the caller directly.
     */
    @KeepOriginal
    public File getSyncRecentModelFile(AIRemoteModel model) throws AIException {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::getRecentModelFile param is null");
        }
        return downloadEngine.getRecentModelFile(model);
    }

    @KeepOriginal
    public Task2<Boolean> isModelExist(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::isModelExist param is null");
        }
        return AsyncTaskRunner.submit(new IsModelExistTask(this, model));
    }

    /**
     * Static accessor so the package's task classes can reach the private delegate; a null manager
     * throws NullPointerException.
     */
    public static ModelManagerDelegate getDownloadEngine(AILocalModelManager manager) {
        return manager.downloadEngine;
    }

    public static AIModelDownloadStrategy getDefaultStrategy() {
        return defaultStrategy;
    }

    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model, AIModelDownloadStrategy strategy) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        return downloadModel(model, strategy, null);
    }

    /**
     * The strategy is not checked here; a null one is replaced by the default only when
     * DownloadModelTask.call() runs.
     */
    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model, AIModelDownloadStrategy strategy,
                                     AIModelDownloadListener listener) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        return AsyncTaskRunner.submit(new DownloadModelTask(this, model, strategy, listener));
    }
}
