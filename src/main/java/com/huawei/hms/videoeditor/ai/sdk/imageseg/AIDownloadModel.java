/*
 * Names a downloadable model and gives the download system three strategy objects for it, one each
 * for downloading, configuration and file handling, all created fresh in the private constructor.
 * Instances are made only through the nested Factory, which passes a name into the constructor.
 * That name then drives getModelName, equals and hashCode.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy.ConfigManager;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy.DownloadManager;
import com.huawei.hms.videoeditor.ai.sdk.imageseg.download.strategy.FileManager;

import java.util.Locale;
import java.util.Objects;

public class AIDownloadModel extends AIRemoteModel {
    private DownloadManager downloadManager;
    private ConfigManager configManager;
    private FileManager fileManager;
    /**
     * Name exactly as passed to the Factory. getModelName lowercases it with the English locale,
     * while equals and hashCode use it unchanged, so "Seg" and "seg" give the same model name but
     * unequal objects.
     */
    private String editModelName;

    private AIDownloadModel(String name) {
        downloadManager = new DownloadManager();
        configManager = new ConfigManager();
        fileManager = new FileManager();
        this.editModelName = name;
    }

    @KeepOriginal
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return downloadManager;
    }

    @KeepOriginal
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return configManager;
    }

    @KeepOriginal
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return fileManager;
    }

    @KeepOriginal
    @Override
    public String getModelName() {
        return editModelName.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (!(object instanceof AIDownloadModel)) {
            return false;
        }

        AIDownloadModel modelPro = (AIDownloadModel) object;

        // A model with no name never equals another instance, though the identity check above
        // still makes it equal to itself.
        if (editModelName == null) {
            return false;
        }

        return TextUtils.equals(editModelName, modelPro.getEditModelName());
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name and otherwise hashes the same string that
        // TextUtils.equals compares.
        return Objects.hashCode(editModelName);
    }

    @KeepOriginal
    public String getEditModelName() {
        return editModelName;
    }

    public static class Factory {
        private String modelName;

        /**
         * Stores the model name used by {@link Factory#create()}.
         *
         * @param ModelName name of the model
         */
        @KeepOriginal
        public Factory(String ModelName) {
            this.modelName = ModelName;
        }

        /**
         * Create an instance using the specified parameters.
         *
         * @return An instance using the specified parameters.
         */
        @KeepOriginal
        public AIDownloadModel create() {
            // Each call builds a new model with new strategy objects; the name is not checked
            // here.
            return new AIDownloadModel(this.modelName);
        }
    }
}
