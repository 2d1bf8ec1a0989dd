/*
 * Describes one downloadable model by name and API level for the download layer, which reaches its
 * download, config and file strategy objects through the getters. Instances are built through
 * Factory, which applies an API level that defaults to 1 via setModelLevel. Equality and hash
 * follow the raw name, while getModelName reports that name lowercased.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.audioeditor.sdk.engine.download.strategy.ConfigManager;
import com.huawei.hms.audioeditor.sdk.engine.download.strategy.DownloadManager;
import com.huawei.hms.audioeditor.sdk.engine.download.strategy.FileManager;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Locale;
import java.util.Objects;

/**
 * 下载模型类
 */
public class HAEDownloadModel extends AIRemoteModel {

    /**
     * Field initializers run before the constructor body, so DownloadManager receives this while
     * editModelName is still null.
     */
    private final ModelDownloadStrategy downloadStrategy = new DownloadManager(this);

    private final ModelConfigManagerStrategy configStrategy = new ConfigManager();

    private final ModelFileManagerStrategy fileStrategy = new FileManager();

    private int modelLevel;

    private String editModelName;

    public HAEDownloadModel(String modelName, ModelStub stub) {
        editModelName = modelName;
    }

    @Override
    @KeepOriginal
    public boolean equals(Object obj) {
        // The identity check comes first, so a model with a null name still equals itself but no
        // other model. Otherwise names compare case-sensitively, so ABC and abc are unequal even
        // though both report the model name abc.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HAEDownloadModel)) {
            return false;
        }
        HAEDownloadModel model = (HAEDownloadModel) obj;
        if (editModelName != null) {
            return TextUtils.equals(editModelName, model.getEditModelName());
        }
        return false;
    }

    public static void setModelLevel(HAEDownloadModel model, int modelLevel) {
        model.modelLevel = modelLevel;
    }

    @KeepOriginal
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return configStrategy;
    }

    @KeepOriginal
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    @KeepOriginal
    public String getEditModelName() {
        return editModelName;
    }

    @KeepOriginal
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return fileStrategy;
    }

    @Override
    public int getModelLevel() {
        return modelLevel;
    }

    @KeepOriginal
    @Override
    public String getModelName() {
        // Throws NullPointerException if the name is null; Locale.ENGLISH keeps the lowercasing
        // independent of the device locale.
        return editModelName.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes, and a null name hashes to 0.
        return Objects.hashCode(editModelName);
    }

    /**
     * 工厂方法
     */
    public static class Factory {
        private final String modelName;

        private int modelApiLevel;

        @KeepOriginal
        public Factory(String modelName) {
            this.modelName = modelName;
            // Default API level used when setModelApiLevel is not called.
            this.modelApiLevel = 1;
        }

        @KeepOriginal
        public HAEDownloadModel create() {
            HAEDownloadModel model = new HAEDownloadModel(modelName, null);
            HAEDownloadModel.setModelLevel(model, modelApiLevel);
            return model;
        }

        public Factory setModelApiLevel(int modelApiLevel) {
            this.modelApiLevel = modelApiLevel;
            return this;
        }
    }
}
