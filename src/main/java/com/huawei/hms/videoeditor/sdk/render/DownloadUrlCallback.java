/*
 * Receives the result of a material's download-url request and, when it is a
 * MaterialsDownLoadUrlResp, hands it with the stored material, context and local data manager to
 * MaterialsDownloader.applyUrlAndDownload. Errors are forwarded to ApkUtilBridge with a
 * download-failed label, and the two auth callbacks do nothing.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

/**
 * Download-url callback of a material: applies the url it gets and downloads the material.
 */
final class DownloadUrlCallback implements IMaterialsAuthCallBackListener {
    public final MaterialsCutContent materialsCutContent;

    public final Context context;

    public final MaterialsLocalDataManager materialsManager;

    public DownloadUrlCallback(MaterialsCutContent materialsCutContent, Context context, MaterialsLocalDataManager materialsManager) {
        this.materialsCutContent = materialsCutContent;
        this.context = context;
        this.materialsManager = materialsManager;
    }

    @Override
    public void onFinish(Object response) {
        // Any other response type, null included, is ignored and nothing is downloaded.
        if (!(response instanceof MaterialsDownLoadUrlResp)) {
            return;
        }

        MaterialsDownloader.applyUrlAndDownload((MaterialsDownLoadUrlResp)response, materialsCutContent, context, materialsManager);
    }

    @Override
    public void onError(final Exception exception) {
        // Only the exception's message is forwarded, and that message may be null.
        ApkUtilBridge.forward(exception.getMessage(), "Exception : Download Failed ", "DownloadCloudDataUtils");
    }

    @Override
    public void onUpdate(final Object object) {
        // Unlike onFinish, the object is cast with no type check, so it must be a
        // MaterialsDownLoadUrlResp.
        MaterialsDownLoadUrlResp response = (MaterialsDownLoadUrlResp)object;
        MaterialsDownloader.applyUrlAndDownload(response, materialsCutContent, context, materialsManager);
    }

    @Override
    public void onAuthFinish(final Object object) {
    }

    @Override
    public void onAuthError(final Exception exception) {
    }
}
