/*
 * Manages remote AI models on the device: it downloads, locates, checks, deletes and lists them.
 * Each public method hands its work to the four managers built in the constructor, which cover
 * download conditions, cloud queries and transfer, stored config, and model files. A single
 * read-write lock orders state changes. download and deleteModel hold the write lock while the
 * file and config change, and lookups hold the read lock, so on the same instance a lookup does
 * not run during a download or delete. Failures surface as AIException with a numeric code.
 */
package com.huawei.hms.videoeditor.ai.download.impl;

import com.huawei.hms.audioeditor.sdk.download.impl.ModelResponse;
import android.content.Context;

import com.huawei.hms.videoeditor.ai.common.AIException;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.ai.download.AIModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.videoeditor.ai.download.support.MessageUtils;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelStrategyProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ModelManagerDelegate {
    /**
     * Shared by every public method. Because the lock is reentrant, download can take the read
     * lock through needsDownload and isModelDownloaded while it holds the write lock.
     * isModelDownloaded can also take the read lock a second time through getRecentModelFile.
     */
    private final ReadWriteLock readWriteLock;

    private ModelDownloadRequestManager requestManager;

    private ModelFileManager fileManager;

    private ModelConfigManager configManager;

    private ModelDownloadManager downloadManager;

    /**
     * Only the context is held weakly. The three managers other than requestManager share one
     * ModelStrategyProvider instance.
     */
    public ModelManagerDelegate(Context application) {
        this.readWriteLock = new ReentrantReadWriteLock();
        WeakReference<Context> applicationContext = new WeakReference<>(application);
        ModelStrategyProvider strategyProvider = new ModelStrategyProvider();
        this.requestManager = new ModelDownloadRequestManager(applicationContext);
        this.fileManager = new ModelFileManager(applicationContext, strategyProvider);
        this.configManager = new ModelConfigManager(applicationContext, strategyProvider);
        this.downloadManager = new ModelDownloadManager(applicationContext, strategyProvider);
    }

    /**
     * Returns null on success, or when the stored copy is current, and throws on every failure. It
     * first rejects a model that is already downloading (code 8) or whose strategy conditions fail
     * (code 3). Then, under the write lock, it queries the cloud, decides whether a download is
     * needed, fetches the file, checks its hash, saves the file and writes the config. The config
     * is written last, so a failure at any earlier step leaves the config unchanged by this call.
     */
    public Void download(AIRemoteModel aiRemoteModel, AIModelDownloadStrategy strategy,
        AIModelDownloadListener listener) throws AIException {
        SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
            MessageUtils.newBuilder("start download: ").append(aiRemoteModel.getModelName()).toString());
        // Both early checks run before the write lock is taken, so a rejected call never waits for
        // a running download or delete.
        if (downloadManager.isModelDownloading(aiRemoteModel)) {
            SmartLog.w("AISDK_MODEL_ModelManagerDelegate",
                MessageUtils.newBuilder("The Model: ").append(aiRemoteModel.getModelName())
                    .append(" already in the download progress")
                    .toString());
            throw new AIException("The model is already in the download process", 8);
        }
        if (!requestManager.checkDownloadConditions(strategy)) {
            SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "The download conditions are not met");
            throw new AIException("The download conditions are not met", 3);
        }
        try {
            readWriteLock.writeLock().lock();
            ModelResponse modelResponse = this.downloadManager.queryModelInfo(aiRemoteModel, strategy.getRegionCode());
            // A null response skips this branch. If handleRequestFail returns normally, the same
            // response is still used for the steps below.
            if (modelResponse != null && !modelResponse.isSuccessful()) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Failed to query model information from the cloud");
                this.downloadManager.handleRequestFail(aiRemoteModel, modelResponse);
            }
            String haField = this.downloadManager.getHaField(aiRemoteModel, modelResponse);
            // A missing value only logs a warning, and the download goes on.
            if (haField == null || haField.isEmpty()) {
                SmartLog.w("AISDK_MODEL_ModelManagerDelegate", "download getHaField failed, use default value");
            }
            // needsDownload returns false when the stored file is verified and the cloud version
            // is not newer. The call then ends without fetching anything.
            if (!needsDownload(aiRemoteModel, modelResponse)) {
                SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                    "download model: " + aiRemoteModel.getModelName() + " no need download");
                return null;
            }
            // Wraps the caller's listener. The file is read back from this wrapper right after
            // downloadModel returns, and a null file throws code 2.
            HttpModelDownloadListener httpModelDownloader = new HttpModelDownloadListener(listener);
            this.downloadManager.downloadModel(aiRemoteModel, httpModelDownloader, modelResponse);
            File modelFile = httpModelDownloader.getModelFile();
            if (modelFile == null) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Download model file failed");
                throw new AIException("Download model file failed", 2);
            }
            String originHash = this.configManager.getOriginHash(aiRemoteModel, modelResponse);

            // A file that fails the hash check goes to deleteTempFile before code 18 is thrown.
            if (!fileManager.checkIntegrity(modelFile, originHash)) {
                this.fileManager.deleteTempFile(modelFile);
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate",
                    "The model downloaded from the cloud side, integrity check failed");
                throw new AIException("The model downloaded from the cloud side, integrity check failed", 18);
            }
            // The stored path returned here is what saveConfig records. A null or empty path
            // throws code 2.
            String saveModelFile = this.fileManager.saveModelFile(aiRemoteModel, modelFile);
            if (saveModelFile == null || saveModelFile.isEmpty()) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Failed to save the model file");
                throw new AIException("Failed to save the model file", 2);
            }
            // A false result throws code 2 even though the file has already been saved.
            if (this.configManager.saveConfig(aiRemoteModel, saveModelFile, modelResponse)) {
                SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                    "finish download: " + aiRemoteModel.getModelName());
                return null;
            }
            SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Failed to update the model config");
            throw new AIException("Failed to update the model config", 2);
        } finally {
            this.readWriteLock.writeLock().unlock();
        }

    }

    /**
     * Resolves the stored path from the model's config entries under the read lock. A missing
     * config and an empty path both throw code 7.
     */
    public File getRecentModelFile(AIRemoteModel model) throws AIException {
        try {
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                "start getRecentModelFile: " + model.getModelName());
            this.readWriteLock.readLock().lock();
            Map<String, String> configItems = this.configManager.getConfigItems(model);
            if (configItems == null || configItems.isEmpty()) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "The model: " + model.getModelName() + " not download already");
                throw new AIException("The model not download already", 7);
            }
            String modelPath = this.fileManager.getModelPath(model, configItems);
            if (modelPath.isEmpty()) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "The model: " + model.getModelName() + " not download already");
                throw new AIException("The model not download already", 7);
            }
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                "finish getRecentModelFile: " + model.getModelName());
            return new File(modelPath);
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns true only when a config exists, the stored file gives a non-empty hash, and
     * isFileNeedUpdate says the file is current. The fresh hash is added to the config map under
     * "currentHash" so isFileNeedUpdate can compare it. A missing config or an empty hash returns
     * false, while an empty path passes on the code 7 exception from getRecentModelFile.
     */
    public Boolean isModelDownloaded(AIRemoteModel model) throws AIException {
        try {
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                "start isModelDownloaded: " + model.getModelName());
            this.readWriteLock.readLock().lock();
            Map<String, String> configItems = this.configManager.getConfigItems(model);
            if (configItems != null && !configItems.isEmpty()) {
                // Takes the read lock again, which the reentrant lock allows for the same thread.
                File file = this.getRecentModelFile(model);
                String currentHash = this.fileManager.computeHash(file);
                if (currentHash != null && !currentHash.isEmpty()) {
                    configItems.put("currentHash", currentHash);
                    SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                        "finish isModelDownloaded: " + model.getModelName());
                    return !this.configManager.isFileNeedUpdate(model, configItems);
                }
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "The model: " + model.getModelName() + " not download already");
                return false;
            } else {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "The model: " + model.getModelName() + " not download already");
                return false;
            }
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    /**
     * Deletes the file first and the config second. A model with no config throws code 7. If
     * deleting the file fails, the config is left in place. If only deleting the config fails, the
     * file is already gone and code 2 is thrown.
     */
    public Void deleteModel(AIRemoteModel model) throws AIException {
        try {
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                "start deleteModel: " + model.getModelName());
            this.readWriteLock.writeLock().lock();
            Map<String, String> configItems = this.configManager.getConfigItems(model);
            if (configItems == null || configItems.isEmpty()) {
                SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                    "The model: " + model.getModelName() + " not download already");
                throw new AIException("The model not download already", 7);
            }
            if (!this.fileManager.deleteModelFileByParams(model, configItems)) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Delete model file failed");
                throw new AIException("Delete model file failed", 2);
            }
            if (this.configManager.deleteConfig(model)) {
                SmartLog.i("AISDK_MODEL_ModelManagerDelegate",
                    "finish deleteModel: " + model.getModelName());
                return null;
            }
            SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Delete config failed");
            throw new AIException("Delete model file failed", 2);
        } finally {
            this.readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Works in two reflective steps. First it builds an instance of modelClass through its
     * declared single-String constructor, only to ask for all config of that type; a null map
     * throws code 7. Then it loads "ModelManager" from the same package, so
     * com.example.asr.AsrModel leads to com.example.asr.ModelManager. It creates that class with
     * its no-argument constructor and lets it turn the config into the result set.
     */
    public <T extends AIRemoteModel> Set<T> getModels(Class<T> modelClass) throws AIException {
        try {
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate", "start getModels: " + modelClass.getName());
            this.readWriteLock.readLock().lock();
            AIRemoteModel remoteModel = null;
            String className = modelClass.getName();

            try {
                Class<?> clazz = Class.forName(className);
                Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
                // Lets a non-public constructor be called; access is reset right after.
                constructor.setAccessible(true);
                remoteModel = (AIRemoteModel) constructor.newInstance("");
                constructor.setAccessible(false);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "getModels failed: " + e.getMessage());
                throw new AIException("getModels failed: " + e.getMessage(), 7);
            } catch (NoSuchMethodException e) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "getModels failed: " + e.getMessage());
                throw new AIException("getModels failed: " + e.getMessage(), 7);
            } catch (InvocationTargetException e) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "getModels failed: " + e.getMessage());
                throw new AIException("getModels failed: " + e.getMessage(), 7);
            }
            Map<String, String> allConfig = this.configManager.getAllConfig(remoteModel);
            if (allConfig == null) {
                throw new AIException("The specificed model type not found", 7);
            }
            int i = className.lastIndexOf(".");
            // A class in the default package has no dot, which leaves no prefix to build the
            // manager name from, so code 5 is thrown.
            if (i == -1) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "Invalid className: " + className);
                throw new AIException("GetModels invalid className", 5);
            }
            String classPrefix = className.substring(0, i + 1);
            String classFullName = classPrefix + "ModelManager";
            RemoteModelManagerInterface modelManager = null;

            try {
                Class<?> classType = Class.forName(classFullName);
                modelManager = (RemoteModelManagerInterface) classType.newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ex) {
                SmartLog.e("AISDK_MODEL_ModelManagerDelegate", "getModels failed: " + ex.getMessage());
                throw new AIException("getModels failed: " + ex.getMessage(), 7);
            }
            SmartLog.i("AISDK_MODEL_ModelManagerDelegate", "finish getModels: " + modelClass.getName());

            return modelManager.getDownloadedModels(allConfig);
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    /**
     * Returns true when the model is not verifiably downloaded, its config is missing, or the
     * response carries a newer version. It runs while download holds the write lock, so the read
     * lock taken inside isModelDownloaded goes to the same thread instead of blocking.
     */
    private boolean needsDownload(AIRemoteModel aiRemoteModel, ModelResponse modelResponse) throws AIException {
        if (!isModelDownloaded(aiRemoteModel)) {
            SmartLog.w("AISDK_MODEL_ModelManagerDelegate",
                MessageUtils.newBuilder("the model: ").append(aiRemoteModel.getModelName())
                    .append(" not download already")
                    .toString());
            return true;
        }
        // Read again because isModelDownloaded does not return the config it loaded.
        Map<String, String> configItems = this.configManager.getConfigItems(aiRemoteModel);
        if (configItems == null || configItems.isEmpty()) {
            SmartLog.w("AISDK_MODEL_ModelManagerDelegate",
                MessageUtils.newBuilder("The model: ").append(aiRemoteModel.getModelName())
                    .append(" not download already")
                    .toString());
            return true;
        }
        if (this.configManager.isVersionNeedUpdated(aiRemoteModel, modelResponse, configItems)) {
            SmartLog.w("AISDK_MODEL_ModelManagerDelegate",
                MessageUtils.newBuilder("The model: ").append(aiRemoteModel.getModelName())
                    .append(" not download already")
                    .toString());
            return true;
        }
        return false;
    }
}
