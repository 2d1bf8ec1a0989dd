/*
 * Describes a downloadable model by name for the remote-model base class, supplying the download,
 * config and file strategies of the beauty download package. Each instance builds its own three
 * strategy objects. Factory only holds a name and makes a new model on each create call. Equality
 * and hashing use the raw name, while getModelName reports it lowercased.
 */
package com.huawei.hms.videoeditor.ai.sdk.beauty;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy.ConfigManager;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy.DownloadManager;
import com.huawei.hms.videoeditor.ai.sdk.beauty.download.strategy.FileManager;

import java.util.Locale;
import java.util.Objects;

public class AIDownloadModel extends AIRemoteModel {

    private String modelName;

    private ModelDownloadStrategy downloadStrategy;

    private ModelConfigManagerStrategy configStrategy;

    private ModelFileManagerStrategy fileStrategy;

    private AIDownloadModel(String modelName) {
        this.downloadStrategy = new DownloadManager();
        this.configStrategy = new ConfigManager();
        this.fileStrategy = new FileManager();
        this.modelName = modelName;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object obj) {
        // An object equals itself. Otherwise only another AIDownloadModel whose name matches
        // case-sensitively is equal, and a null name never equals a different object.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AIDownloadModel)) {
            return false;
        }
        AIDownloadModel other = (AIDownloadModel) obj;
        if (modelName != null) {
            return TextUtils.equals(modelName, other.getEditModelName());
        }
        return false;
    }

    @Override
    @KeepOriginal
    public ModelConfigManagerStrategy getConfigStrategy() {
        return configStrategy;
    }

    @Override
    @KeepOriginal
    public ModelDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    @KeepOriginal
    public String getEditModelName() {
        return modelName;
    }

    @Override
    @KeepOriginal
    public ModelFileManagerStrategy getFileStrategy() {
        return fileStrategy;
    }

    @Override
    @KeepOriginal
    public String getModelName() {
        // Locale.ENGLISH keeps the lowercasing independent of the device locale, so "Beauty-PLG"
        // gives "beauty-plg". The name must be non-null here. Models named "Beauty-PLG" and
        // "beauty-plg" are unequal, yet both report "beauty-plg".
        return modelName.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Hashes the raw name, giving 0 for null, so the hash agrees with the case-sensitive
        // equals.
        return java.util.Objects.hashCode(modelName);
    }

    public static class Factory {

        private String modelName;

        @KeepOriginal
        public Factory(String modelName) {
            this.modelName = modelName;
        }

        @KeepOriginal
        public AIDownloadModel create() {
            // Each call builds a new model with fresh strategy objects, even for the same name.
            return new AIDownloadModel(modelName);
        }
    }
}
