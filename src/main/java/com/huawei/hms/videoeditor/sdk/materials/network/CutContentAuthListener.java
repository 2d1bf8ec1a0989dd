/*
 * Passes the results of a download-URL request for a cut content item to
 * initMaterialsDownLoadUrlResp, together with the item and the local data manager. Update and
 * final results are handled the same way. Exceptions are only logged, and both auth callbacks are
 * empty.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.sdk.materials.network.listener.IMaterialsAuthCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

final class CutContentAuthListener implements IMaterialsAuthCallBackListener {
    public final MaterialsCutContent cutContent;
    public final MaterialsLocalDataManager localDataManager;

    public CutContentAuthListener(MaterialsCutContent cutContent, MaterialsLocalDataManager localDataManager) {
        this.cutContent = cutContent;
        this.localDataManager = localDataManager;
    }

    @Override
    public final void onUpdate(Object resp) {
        // A null response, or one of any other type, fails instanceof and is ignored.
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
    public final void onAuthFinish(Object downLoadUrl) {
    }

    @Override
    public final void onError(Exception e) {
        // This logging is the only reaction to an error; nothing is passed back to the requester.
        ApkUtilBridge.forward(e.getMessage(), "Exception:Download Failed", "MCloudDataManager");
    }

    @Override
    public final void onAuthError(Exception e) {
    }
}
