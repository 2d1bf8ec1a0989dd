/*
 * Abstract base for a local model, described by three strings that a subclass supplies: a name, an
 * asset path and a full local path. equals and hashCode keep Object's identity behavior.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public abstract class AILocalModel {

    @KeepOriginal
    public abstract String getModelName();

    @KeepOriginal
    public abstract String getAssetPathFile();

    @KeepOriginal
    public abstract String getLocalFullPathFile();

    @Override
    @KeepOriginal
    public boolean equals(Object to) {
        return super.equals(to);
    }

    @Override
    @KeepOriginal
    public int hashCode() {
        return super.hashCode();
    }
}
