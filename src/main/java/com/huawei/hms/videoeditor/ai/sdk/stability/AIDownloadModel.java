/*
 * Describes the remote stability model to the download framework by holding the model name and one
 * download, config and file strategy per model object. The framework reads the name through
 * getModelName in lower case, while equals and hashCode use the name exactly as given. The
 * analyzer and its factory both obtain the model through Factory, which passes no extras.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.strategy.ConfigManager;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.strategy.DownloadManager;
import com.huawei.hms.videoeditor.ai.sdk.stability.download.strategy.FileManager;

import java.util.Locale;
import java.util.Objects;

/**
 * the AiDownloadModel
 */
public class AIDownloadModel extends AIRemoteModel {

    private String modelName;
    /**
     * Each model object gets its own strategy instances, and the getters below return these same
     * objects on every call.
     */
    private ModelDownloadStrategy downloadStrategy =
        new DownloadManager();
    private ModelConfigManagerStrategy configStrategy = new ConfigManager();
    private ModelFileManagerStrategy fileStrategy = new FileManager();

    /**
     * struct AIDownloadModel with model name
     * @param modelName model name
     */
    public AIDownloadModel(String modelName, ModelExtras aiModelExtras) {
       this.modelName = modelName;
    }

    @KeepOriginal
    public String getEditModelName() {
        return modelName;
    }

    @KeepOriginal
    @Override
    public String getModelName() {
        // Requires a non-null name. Locale.ENGLISH keeps lower-casing independent of the device
        // locale, so "Stability-PLG" becomes "stability-plg" on every device.
        String temp = modelName;
        temp = temp.toLowerCase(Locale.ENGLISH);
        return temp;
    }

    @KeepOriginal
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    @KeepOriginal
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return configStrategy;
    }

    @KeepOriginal
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return fileStrategy;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AIDownloadModel)) {
            return false;
        }
        AIDownloadModel mlRemoteModel = (AIDownloadModel) o;
        // A model with a null name equals only itself, through the identity check above. The
        // comparison is case-sensitive, unlike getModelName, so models named "A" and "a" are
        // different here.
        if (modelName != null) {
            return TextUtils.equals(modelName, mlRemoteModel.getEditModelName());
        }
        return false;
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal models get equal hashes, and a null
        // name hashes to 0.
        return Objects.hashCode(modelName);
    }

    /**
     * struct model instance
     */
    public static class Factory {

        private String modelName;

        /**
         * factory creator
         * @param modelName name of model
         */
        @KeepOriginal
        public Factory(String modelName) {
            this.modelName = modelName;
        }

        @KeepOriginal
        public AIDownloadModel create() {
            return new AIDownloadModel(this.modelName, null);
        }
    }
}
