/*
 * Turns a failed download into a reported success when the existence check answers true.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.annotation.SuppressLint;

import com.huawei.hms.videoeditor.apk.support.GenericListener;

/**
 * 模型已存在时回调下载成功
 * @see ModelDownloadHandler
 */
class ModelExistSuccessHandler implements GenericListener<Boolean> {
    public final ModelDownloadHandler owner;

    public ModelExistSuccessHandler(ModelDownloadHandler modelDownloadHandler) {
        this.owner = modelDownloadHandler;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onSuccess(Boolean aBoolean) {
        // The null check comes first, so a null Boolean is unboxed, and throws, only when a
        // callback exists.
        if (owner.downloadCallback != null && aBoolean) {
            owner.downloadCallback.onDownloadSuccess();
        }
    }
}
