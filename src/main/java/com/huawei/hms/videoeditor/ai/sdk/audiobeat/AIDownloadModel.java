/*
 * Describes a downloadable model, by name, to the model manager and supplies the download, config
 * and file strategy objects it uses. Each instance creates its own DownloadManager, ConfigManager
 * and FileManager. Identity rests only on editModelName: equals compares it case-sensitively
 * through TextUtils.equals, hashCode hashes it, and getModelName reports it in lower case.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy.ConfigManager;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy.DownloadManager;
import com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.strategy.FileManager;

import java.util.Locale;
import java.util.Objects;

public class AIDownloadModel extends AIRemoteModel {

    private ModelDownloadStrategy downloadStrategy;

    private ModelConfigManagerStrategy configStrategy;

    private ModelFileManagerStrategy fileStrategy;

    private String editModelName;

    /**
     * The strategies are fixed at construction, and the getters return these same objects on every
     * call.
     */
    public AIDownloadModel(String editModelName) {
        this.downloadStrategy = new DownloadManager();
        this.configStrategy = new ConfigManager();
        this.fileStrategy = new FileManager();
        this.editModelName = editModelName;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AIDownloadModel)) {
            return false;
        }

        AIDownloadModel that = (AIDownloadModel) other;
        // A model with a null name is equal only to itself, since the identity check above is its
        // only way to return true.
        if (this.editModelName != null) {
            return TextUtils.equals(this.editModelName, that.getEditModelName());
        }

        return false;
    }

    @KeepOriginal
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return this.configStrategy;
    }

    @KeepOriginal
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return this.downloadStrategy;
    }

    @KeepOriginal
    public String getEditModelName() {
        return this.editModelName;
    }

    @KeepOriginal
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return this.fileStrategy;
    }

    @KeepOriginal
    @Override
    public String getModelName() {
        // Locale.ENGLISH keeps lower-casing the same on any device locale, e.g. "BeatModel"
        // becomes "beatmodel". Names that differ only in case give the same model name but are not
        // equal.
        return this.editModelName.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name, which matches equals, where null names never
        // match.
        return Objects.hashCode(this.editModelName);
    }

    /**
     * Factory.
     */
    public static class Factory {
        /**
         * Model name.
         */
        private String modelName;

        @KeepOriginal
        public Factory(String modelName) {
            this.modelName = modelName;
        }

        /**
         * Create instance.
         *
         * @return AIDownloadModel
         */
        @KeepOriginal
        public AIDownloadModel create() {
            // Each call returns a new model, and models built from equal names are equal.
            return new AIDownloadModel(this.modelName);
        }
    }
}
