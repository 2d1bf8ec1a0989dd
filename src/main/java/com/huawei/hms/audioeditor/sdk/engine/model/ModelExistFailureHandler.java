/*
 * Reports an error when the check for an existing model itself fails, choosing the code by network
 * state and passing the exception's message through.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.annotation.SuppressLint;

import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.apk.support.ResultListener;

/**
 * 检查模型是否存在失败时回调错误
 * @see ModelDownloadHandler
 */
class ModelExistFailureHandler implements ResultListener {
    public final ModelDownloadHandler owner;

    public ModelExistFailureHandler(ModelDownloadHandler modelDownloadHandler) {
        this.owner = modelDownloadHandler;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onFailure(Exception e) {
        // The callback is read from the owning ModelDownloadHandler, so both handlers report to
        // the same DownloadCallback.
        if (owner.downloadCallback != null) {
            if (!NetworkStartup.isNetworkConn()) {
                owner.downloadCallback.onError(String.valueOf(2009), e.getMessage());
            } else {
                owner.downloadCallback.onError(String.valueOf(1007), e.getMessage());
            }
        }
    }
}
