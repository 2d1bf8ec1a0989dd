/*
 * Used as the callback for a download-URL request on one cut content item. A
 * MaterialsDownLoadUrlResp arriving as an update or a final result is handed to
 * initMaterialsDownLoadUrlResp with the item and the local data manager. Errors are only logged,
 * and the auth events are ignored.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

final class CutContentAuthRetryListener implements IMaterialsAuthCallBackListener {
    public final MaterialsCutContent cutContent;
    public final MaterialsLocalDataManager localDataManager;

    public CutContentAuthRetryListener(MaterialsCutContent cutContent, MaterialsLocalDataManager localDataManager) {
        this.cutContent = cutContent;
        this.localDataManager = localDataManager;
    }

    @Override
    public final void onUpdate(Object resp) {
        // The instanceof test filters out null and responses of other types.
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
        // Logs the exception text, which may be null, and takes no further action.
        ApkUtilBridge.forward(e.getMessage(), "Exception:Download Failed", "MCloudDataManager");
    }

    @Override
    public final void onAuthFinish(Object downLoadUrl) {
    }

    @Override
    public final void onAuthError(Exception e) {
    }
}
