/*
 * Lazily created, process-wide singleton that fronts one ModelManagerDelegate. Every public call
 * first rejects a null argument with IllegalArgumentException. The two sync methods call the
 * delegate on the caller's thread. The others wrap a Callable from this package and return the
 * Task2 given by AsyncTaskRunner.callInBackground. Those tasks reach the private delegate through
 * the static getDownloader. A shared default strategy, built once in the static block, is used
 * when no strategy is given.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.impl.ModelManagerDelegate;
import com.huawei.hms.videoeditor.ai.download.support.ModelPathUtils;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.Task2;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class AILocalModelManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed manager.
     */
    private static volatile AILocalModelManager instance;
    /**
     * Built from an unconfigured Factory, so it has every flag false and region 1001, for which
     * getRegionCode returns null.
     */
    private static final AIModelDownloadStrategy defaultStrategy;
    private ModelManagerDelegate downloader;

    private AILocalModelManager(AIApplication application) {
        // The GRS client is initialised from the application context before the delegate is
        // created from that same context.
        GrsUtils.initGrsClient(application.getAppContext());
        this.downloader = new ModelManagerDelegate(application.getAppContext());
    }

    @KeepOriginal
    public static AILocalModelManager getInstance(AIApplication application) {
        if (application == null) {
            throw new IllegalArgumentException("AILocalModelManager::getInstance param is null");
        }
        // The application argument only matters on the first successful call. Later calls return
        // the existing instance whatever application they pass.
        if (instance == null) {
            synchronized (AILocalModelManager.class) {
                if (instance == null) {
                    instance = new AILocalModelManager(application);
                }
            }
        }
        return instance;
    }

    @KeepOriginal
    public static AILocalModelManager getInstance() {
        // If AIApplication.getInstance() yields null, the overload above throws
        // IllegalArgumentException.
        return getInstance(AIApplication.getInstance());
    }

    @KeepOriginal
    public Task2<Void> deleteModel(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::deleteModel param is null");
        }
        return AsyncTaskRunner.callInBackground(new com.huawei.hms.videoeditor.ai.download.DeleteModelTask(this, model));
    }

    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        // The default strategy is passed explicitly here. The two- and three-argument overloads
        // accept a null strategy, which DownloadModelTask replaces with this same default.
        return downloadModel(model, defaultStrategy);
    }

    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model, AIModelDownloadStrategy strategy) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        // No progress listener is attached for this overload.
        return downloadModel(model, strategy, null);
    }

    @KeepOriginal
    public <T extends AIRemoteModel> Task2<Set<T>> getModels(Class<T> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("AILocalModelManager::getModels param is null");
        }
        return AsyncTaskRunner.callInBackground(new com.huawei.hms.videoeditor.ai.download.GetModelsTask(this, cls));
    }

    @KeepOriginal
    public Task2<File> getRecentModelFile(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::getRecentModelFile param is null");
        }
        return AsyncTaskRunner.callInBackground(new com.huawei.hms.videoeditor.ai.download.GetRecentModelFileTask(this, model));
    }

    @KeepOriginal
    public File getSyncRecentModelFile(AIRemoteModel model) throws AIException {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::getRecentModelFile param is null");
        }
        // This blocks the caller, and any AIException from the delegate propagates directly.
        return this.downloader.getRecentModelFile(model);
    }

    @KeepOriginal
    public String getSyncRecentModelPath(AIRemoteModel model) throws AIException {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::getSyncRecentModelPath param is null");
        }
        try {
            // The delegate's file is resolved to its canonical path and then normalised. An
            // IOException from that resolution is logged and turned into a null return instead of
            // being thrown.
            return ModelPathUtils.normalizePath(this.downloader.getRecentModelFile(model).getCanonicalPath());
        } catch (IOException e) {
            SmartLog.e("AISDK_MODEL_AILocalModelManager", "getSyncRecentModelPath error ");
            return null;
        }
    }

    @KeepOriginal
    public Task2<Boolean> isModelExist(AIRemoteModel model) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::isModelExist param is null");
        }
        return AsyncTaskRunner.callInBackground(new com.huawei.hms.videoeditor.ai.download.IsModelExistTask(this, model));
    }

    @KeepOriginal
    public Task2<Void> downloadModel(AIRemoteModel model, AIModelDownloadStrategy strategy, AIModelDownloadListener listener) {
        if (model == null) {
            throw new IllegalArgumentException("AILocalModelManager::downloadModel param is null");
        }
        return AsyncTaskRunner.callInBackground(new com.huawei.hms.videoeditor.ai.download.DownloadModelTask(this, model, strategy, listener));
    }

    /**
     * Read by DownloadModelTask when the caller supplied no strategy.
     */
    public static AIModelDownloadStrategy getDefaultStrategy() {
        return defaultStrategy;
    }

    /**
     * Static accessor so the task classes in this package can reach the private delegate field.
     */
    public static ModelManagerDelegate getDownloader(AILocalModelManager manager) {
        return manager.downloader;
    }

    static {
        defaultStrategy = new AIModelDownloadStrategy.Factory().create();
    }
}
