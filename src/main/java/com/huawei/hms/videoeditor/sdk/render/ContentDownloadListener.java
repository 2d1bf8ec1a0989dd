/*
 * Download callbacks for one material that record where its files end up and save the material
 * through the local data manager. The local path is stored and the record saved when the file
 * already exists or when decompression succeeds. Failures and progress are only logged.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

import java.io.File;

final class ContentDownloadListener implements MaterialsDownloadListener {
    public final MaterialsCutContent content;

    @Override
    public final void onDownloading(int progress) {
        LogWrapper.write("onDownloading:", progress, "DownloadCloudDataUtils");
    }

    @Override
    public final void onDownloadExists(File file) {
        this.content.setLocalPath(file.getPath());
        this.manager.updateMaterialsCutContent(this.content);
        SmartLog.i("DownloadCloudDataUtils", "onDownloadExists");
    }

    @Override
    public final void onDownloadFailed(Exception e) {
        SmartLog.i("DownloadCloudDataUtils", "onDownloadFailed");
    }

    @Override
    public final void onDownloadSuccess(File file) {
        // Not saved here; the zip path reaches storage only with a later save, such as the one
        // after decompression.
        this.content.setLocalZipPath(file.getPath());
    }

    @Override
    public final void onDecompressionSuccess(String localPath) {
        this.content.setLocalPath(localPath);
        this.manager.updateMaterialsCutContent(this.content);
    }

    public final MaterialsLocalDataManager manager;

    public ContentDownloadListener(MaterialsCutContent content, MaterialsLocalDataManager manager) {
        this.content = content;
        this.manager = manager;
    }
}
