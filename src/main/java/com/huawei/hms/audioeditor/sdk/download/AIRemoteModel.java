/*
 * Abstract base for a downloadable model. A subclass names the model and supplies the config, file
 * and download strategy objects used to manage it. getModelLevel returns 2 unless overridden.
 * equals and hashCode keep Object's identity behavior.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.audioeditor.sdk.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.audioeditor.sdk.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public abstract class AIRemoteModel {

    @KeepOriginal
    public abstract String getModelName();

    @KeepOriginal
    public int getModelLevel() {
        return 2;
    }

    @KeepOriginal
    public abstract ModelConfigManagerStrategy getConfigStrategy();

    @KeepOriginal
    public abstract ModelFileManagerStrategy getFileStrategy();

    @KeepOriginal
    public abstract ModelDownloadStrategy getDownloadStrategy();

    @Override
    @KeepOriginal
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    @KeepOriginal
    public int hashCode() {
        return super.hashCode();
    }
}
