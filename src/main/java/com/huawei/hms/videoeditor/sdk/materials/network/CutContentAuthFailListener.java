/*
 * Handles a download-URL request made for one cut content item. Both update and final results go
 * to initMaterialsDownLoadUrlResp with the stored content and local data manager, so either event
 * can fill in the item. Errors are only logged, and the auth callbacks do nothing.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

final class CutContentAuthFailListener implements IMaterialsAuthCallBackListener {
    public final MaterialsCutContent cutContent;
    public final MaterialsLocalDataManager localDataManager;

    public CutContentAuthFailListener(MaterialsCutContent cutContent, MaterialsLocalDataManager localDataManager) {
        this.cutContent = cutContent;
        this.localDataManager = localDataManager;
    }

    @Override
    public final void onUpdate(Object resp) {
        // The instanceof check also drops null and any other response type without notice.
        if (resp instanceof MaterialsDownLoadUrlResp) {
            MaterialsCloudDataManager.initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) resp, cutContent, localDataManager);
        }
    }

    @Override
    public final void onFinish(Object data) {
        if (data instanceof MaterialsDownLoadUrlResp) {
            MaterialsCloudDataManager.initMaterialsDownLoadUrlResp((MaterialsDownLoadUrlResp) data, cutContent, localDataManager);
        }
    }

    @Override
    public final void onError(Exception e) {
        // Only logs, with no retry or callback; e.getMessage() may be null.
        ApkUtilBridge.forward(e.getMessage(), "Exception Download Failed ", "MCloudDataManager");
    }

    @Override
    public final void onAuthFinish(Object downLoadUrl) {
    }

    @Override
    public final void onAuthError(Exception e) {
    }
}
