/*
 * Coordinates the local and cloud life cycle of downloadable AI models by routing each operation
 * through four helper managers built in the constructor over one weak context reference. Cloud
 * queries, hash comparison and version checks are combined in needUpdate, which both the
 * background update check and downloadModel consult before fetching a file. Downloads and
 * deletions take the write side of a shared read/write lock, while downloaded-state checks and
 * model listing take the read side, so readers never see a half-saved model file or config.
 * getRecentModelFile resolves the stored path from the config and is guarded by the object monitor
 * instead of that lock.
 */
package com.huawei.hms.audioeditor.sdk.download.impl;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.UpdateCallback;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadListener;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * check update from cloud, get model file's path and delete model from local, download model from cloud
 */
public class ModelManagerDelegate {

    /**
     * Used as the log tag for every SmartLog call in this class.
     */
    private static final String RESOLVE_CLASS_NAME = "AISDK_MODEL_ModelManagerDelegate";
    /**
     * The write lock is held by downloadModel and deleteModel, the read lock by isModelDownloaded
     * and getModels; because the lock is reentrant, the thread holding the write lock in
     * downloadModel can still take the read lock inside isModelDownloaded via needUpdate.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private ModelDownloadRequestManager requestManager;
    private ModelFileManager fileManager;
    private ModelConfigManager configManager;
    private ModelDownloadManager downloadManager;

    /**
     * constructor
     *
     * @param context context
     */
    public ModelManagerDelegate(Context context) {
        // The context is held weakly and the same reference is handed to all four managers, so
        // this delegate does not keep the context alive by itself.
        WeakReference<Context> weakContext = new WeakReference<>(context);
        // One strategy provider instance is shared by the file, config and download managers.
        ModelStrategyProvider provider = new ModelStrategyProvider();
        requestManager = new ModelDownloadRequestManager(weakContext);
        fileManager = new ModelFileManager(weakContext, provider);
        configManager = new ModelConfigManager(weakContext, provider);
        downloadManager = new ModelDownloadManager(weakContext, provider);
    }

    /**
     * check if the specified model need update
     *
     * @param model model
     * @param strategy model download strategy
     * @param updateCallback update callback object
     */
    public void checkUpdate(AIRemoteModel model, AIModelDownloadStrategy strategy,
        UpdateCallback updateCallback) {
        SmartLog.i(RESOLVE_CLASS_NAME, "start checkUpdate: " + model.getModelName());
        // Runs the cloud query on a new named thread so the caller returns at once; the result
        // arrives only through updateCallback, on that thread.
        new Thread(() -> checkUpdateInternal(model, strategy, updateCallback),
            "audioCheckChangeVoiceModelUpdate").start();
    }

    private void checkUpdateInternal(AIRemoteModel model, AIModelDownloadStrategy strategy,
        UpdateCallback updateCallback) {
        try {
            boolean needUpdate;
            // The region code comes from the caller's strategy, so strategy must be non-null here.
            ModelResponse modelInfo = downloadManager.queryModelInfo(model, strategy.getRegionCode());
            // A null or unsuccessful response is logged and reported, and the same response is
            // then still passed to needUpdate.
            if (modelInfo == null || !modelInfo.isSuccessful()) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Failed to query model information from the cloud");
                downloadManager.reportRequestFailure(model, modelInfo);
            }
            needUpdate = needUpdate(model, modelInfo);
            SmartLog.i(RESOLVE_CLASS_NAME, "check model: " + model.getModelName() + " need update:" + needUpdate);
            updateCallback.onFinish(needUpdate);
        } catch (AIException aiException) {
            int errorCode;
            // Translates two internal error codes before handing them to the callback: an
            // AIException with code 2 reaches onError as 2007, code 19 as 4005, and any other code
            // such as 7 is passed through unchanged.
            switch (aiException.getErrCode()) {
                case 2:
                    errorCode = 2007;
                    break;
                case 19:
                    errorCode = 4005;
                    break;
                default:
                    errorCode = aiException.getErrCode();
                    break;
            }
            updateCallback.onError(errorCode, aiException.getMessage());
        }
    }

    /**
     * check whether the specified model is downloaded
     *
     * @param model model
     * @return model is downloaded
     */
    public Boolean isModelDownloaded(AIRemoteModel model) throws AIException {
        try {
            SmartLog.i(RESOLVE_CLASS_NAME, "start isModelDownloaded: " + model.getModelName());
            // The read lock lets several downloaded-state checks run together but waits for any
            // download or delete that holds the write lock.
            lock.readLock().lock();

            //get existing model config file
            Map<String, String> config = configManager.getExistingConfig(model);
            if (config == null || config.isEmpty()) {
                SmartLog.e(RESOLVE_CLASS_NAME, "The model: " + model.getModelName() + " not download already");
                return false;
            }

            //get the path of the existing model file
            File modelFile = this.getRecentModelFile(model);

            //update the currentHash field in the config
            String currentHash = fileManager.getFileSha256(modelFile);
            // A missing file or an unreadable hash is treated as not downloaded.
            if (currentHash == null || currentHash.isEmpty()) {
                SmartLog.e(RESOLVE_CLASS_NAME, "The model: " + model.getModelName() + " not download already");
                return false;
            }
            // The freshly computed hash is stored under currentHash so isFileNeedUpdate can
            // compare the file on disk with what the config records; the model counts as
            // downloaded only when no update is needed.
            config.put("currentHash", currentHash);

            SmartLog.i(RESOLVE_CLASS_NAME, "finish isModelDownloaded: " + model.getModelName());
            return !configManager.isFileNeedUpdate(model, config);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * check if the specified model need update, if need, download the specified model
     *
     * @param model model
     * @param strategy model download strategy
     * @param downloadListener model download listener object
     * @return void
     */
    public Void downloadModel(AIRemoteModel model, AIModelDownloadStrategy strategy,
        AIModelDownloadListener downloadListener) throws AIException {
        SmartLog.i(RESOLVE_CLASS_NAME, "start download: " + model.getModelName());

        // check if in the process of downloading
        if (downloadManager.isModelDownloading(model)) {
            SmartLog.w(RESOLVE_CLASS_NAME, "The Model: " + model.getModelName() + " already in the download progress");
            throw new AIException("The model is already in the download process", 8);
        }

        // check model download strategy
        if (!requestManager.checkDownloadConditions(strategy)) {
            SmartLog.e(RESOLVE_CLASS_NAME, "The download conditions are not met");
            throw new AIException("The download conditions are not met", 3);
        }

        try {
            // Held for the whole query, download, verification and save sequence so
            // isModelDownloaded and getModels cannot observe the model between saving the file and
            // writing its config.
            lock.writeLock().lock();
            // query model info from cloud
            ModelResponse modelInfo = downloadManager.queryModelInfo(model, strategy.getRegionCode());
            if (modelInfo == null || !modelInfo.isSuccessful()) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Failed to query model information from the cloud");
                downloadManager.reportRequestFailure(model, modelInfo);
            }

            String haField = downloadManager.getHaField(model, modelInfo);
            if (haField == null || haField.isEmpty()) {
                SmartLog.w(RESOLVE_CLASS_NAME, "download getHaField failed, use default value");
            }

            // When the local copy is present, hash-consistent and not older than the cloud
            // version, nothing is downloaded and the method returns early; the finally block still
            // releases the lock.
            if (!needUpdate(model, modelInfo)) {
                SmartLog.i(RESOLVE_CLASS_NAME, "download model: " + model.getModelName() + " no need download");
                return null;
            }

            // download model from cloud
            HttpDownloadListener httpDownloadListener = new HttpDownloadListener(downloadListener);
            downloadManager.downloadModel(model, httpDownloadListener, modelInfo);
            File tempFile = httpDownloadListener.getModelFile();
            if (tempFile == null) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Download model file failed");
                throw new AIException("Download model file failed", 2);
            }

            // check file integrity
            String sha256 = configManager.getOriginHash(model, modelInfo);
            if (!fileManager.checkIntegrity(tempFile, sha256)) {
                fileManager.deleteTempFile(tempFile);
                SmartLog.e(RESOLVE_CLASS_NAME, "The model downloaded from the cloud side, integrity check failed");
                throw new AIException("The model downloaded from the cloud side, integrity check failed", 18);
            }

            // save the temporary file to the model format file
            String modelFilePath = fileManager.saveModelFile(model, tempFile);
            if (modelFilePath == null || modelFilePath.isEmpty()) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Failed to save the model file");
                throw new AIException("Failed to save the model file", 2);
            }

            // create new model config file
            if (!configManager.saveConfig(model, modelFilePath, modelInfo)) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Failed to update the model config");
                throw new AIException("Failed to update the model config", 2);
            }

            SmartLog.i(RESOLVE_CLASS_NAME, "finish download: " + model.getModelName());
        } finally {
            lock.writeLock().unlock();
        }
        // Always returns null; the Void return type carries no value.
        return null;
    }

    /**
     * get local model file that can be used by the engine service
     *
     * @param model model
     * @return model file
     */
    public synchronized File getRecentModelFile(AIRemoteModel model) throws AIException {
        // Synchronized on this delegate rather than using the read/write lock, so calls to it are
        // serialised, including the one made from isModelDownloaded. Throws code 7 when there is
        // no config or the config yields an empty path.
        SmartLog.i(RESOLVE_CLASS_NAME, "start getRecentModelFile: " + model.getModelName());
        Map<String, String> config = configManager.getExistingConfig(model);
        if (config == null || config.isEmpty()) {
            SmartLog.e(RESOLVE_CLASS_NAME,
                "The model: " + model.getModelName() + " not download already");
            throw new AIException("The model not download already", 7);
        }

        // The stored path is resolved from the config; an empty result is treated the same as a
        // missing config.
        String fileName = fileManager.getModelPath(model, config);
        if (fileName.isEmpty()) {
            SmartLog.e(RESOLVE_CLASS_NAME,
                "The model: " + model.getModelName() + " not download already");
            throw new AIException("The model not download already", 7);
        }
        SmartLog.i(RESOLVE_CLASS_NAME, "finish getRecentModelFile: " + model.getModelName());
        return new File(fileName);
    }

    /**
     * delete the specified model
     *
     * @param model model
     * @return void
     */
    public Void deleteModel(AIRemoteModel model) throws AIException {
        try {
            SmartLog.i(RESOLVE_CLASS_NAME, "start deleteModel: " + model.getModelName());
            // The write lock keeps readers from seeing the config after its file is gone.
            lock.writeLock().lock();

            // get existing model config file
            Map<String, String> config = configManager.getExistingConfig(model);
            // Deleting a model that was never downloaded is an error with code 7, not a no-op.
            if (config == null || config.isEmpty()) {
                SmartLog.i(RESOLVE_CLASS_NAME,
                    "The model: " + model.getModelName() + " not download already");
                throw new AIException("The model not download already", 7);
            }

            // The model file is removed before the config; if config deletion then fails, code 2
            // is thrown with the file already deleted.
            if (!fileManager.deleteModelFile(model, config)) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Delete model file failed");
                throw new AIException("Delete model file failed", 2);
            }

            // delete the config file
            if (!configManager.deleteConfig(model)) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Delete config failed");
                throw new AIException("Delete model file failed", 2);
            }
            SmartLog.i(RESOLVE_CLASS_NAME, "finish deleteModel: " + model.getModelName());
            return null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * get the download models of the specified model type
     *
     * @param modelType the type of model
     * @return downloaded models
     */
    public <T extends AIRemoteModel> Set<T> getModels(Class<T> modelType) throws AIException {
        AIRemoteModel model;
        RemoteModelManagerInterface manager;
        try {
            SmartLog.i(RESOLVE_CLASS_NAME, "start getModels: " + modelType.getName());
            lock.readLock().lock();

            String modelTypeName = modelType.getName();
            try {
                // A probe instance of the requested type is built through its String constructor
                // with an empty name, even if that constructor is private, so that getAllConfig
                // can locate the configs for that type.
                Class clazz = Class.forName(modelTypeName);
                Constructor constructor = clazz.getDeclaredConstructor(String.class);
                constructor.setAccessible(true);
                model = (AIRemoteModel) constructor.newInstance("");
                constructor.setAccessible(false);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException |
                InvocationTargetException e) {
                SmartLog.e(RESOLVE_CLASS_NAME, "getModels failed: " + e.getMessage());
                throw new AIException("getModels failed: " + e.getMessage(), 7);
            }

            // A null map means no config exists for the type and fails with code 7; an empty map
            // is passed on.
            Map<String, String> config = configManager.getAllConfig(model);
            if (config == null) {
                throw new AIException("The specificed model type not found", 7);
            }

            // The manager class is found by naming convention: for a type a.b.SomeModel,
            // lastDotIndex is 3 and the class loaded is a.b.ModelManager. A name with no dot fails
            // with code 5.
            int lastDotIndex = modelTypeName.lastIndexOf(".");
            if (lastDotIndex == -1) {
                SmartLog.e(RESOLVE_CLASS_NAME, "Invalid className: " + modelTypeName);
                throw new AIException("GetModels invalid className", 5);
            }
            String fileName = modelTypeName.substring(0, lastDotIndex + 1) + "ModelManager";

            try {
                Class<?> cls = Class.forName(fileName);
                // newInstance needs an accessible no-argument constructor, and the class must
                // implement RemoteModelManagerInterface or the cast throws.
                manager = (RemoteModelManagerInterface) cls.newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                SmartLog.e(RESOLVE_CLASS_NAME, "getModels failed: " + e.getMessage());
                throw new AIException("getModels failed: " + e.getMessage(), 7);
            }
            SmartLog.i(RESOLVE_CLASS_NAME, "finish getModels: " + modelType.getName());
            // The manager builds the result set from the collected config entries while the read
            // lock is still held.
            return manager.getDownloadedModels(config);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Returns true when the model is not downloaded, has no config, or the config manager reports
     * the cloud version in info as newer than the recorded one; it returns false only when all
     * three checks pass. Exceptions from isModelDownloaded propagate to the caller.
     */
    private boolean needUpdate(AIRemoteModel model, ModelResponse info) throws AIException {
        //Check if the model file exists
        boolean isDownloaded = isModelDownloaded(model);
        if (!isDownloaded) {
            SmartLog.w(RESOLVE_CLASS_NAME,
                "the model: " + model.getModelName() + " not download already");
            return true;
        }

        // The config is read again because isModelDownloaded does not return it.
        Map<String, String> existConfig = configManager.getExistingConfig(model);
        if (existConfig == null || existConfig.isEmpty()) {
            SmartLog.w(RESOLVE_CLASS_NAME,
                "The model: " + model.getModelName() + " not download already");
            return true;
        }

        // Check if version needs to be updated
        if (configManager.isVersionNeedUpdated(model, info, existConfig)) {
            SmartLog.w(RESOLVE_CLASS_NAME,
                "The model: " + model.getModelName() + " not download already");
            return true;
        }
        return false;
    }
}
