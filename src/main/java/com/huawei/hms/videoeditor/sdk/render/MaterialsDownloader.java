package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

/**
 * Utility class for downloading material contents from cloud storage.
 */
public final class MaterialsDownloader {

    /**
     * Requests the download URL of every material content in the response list.
     *
     * @param resp materials response containing content list
     * @param context Android context
     * @param materialsDb local database manager
     */
    public static void downloadAllContents(MaterialsCutContentResp resp, Context context,
        MaterialsLocalDataManager materialsDb) {
        // One URL request is sent per content item, each with a callback bound to that item, so
        // replies arriving in any order update the right content. An empty list sends nothing.
        for (MaterialsCutContent cutContent : resp.getContentList()) {
            MaterialsCloudDataManager.getDowLoadUrlByCouldSign(cutContent, false,
                new DownloadUrlCallback(cutContent, context, materialsDb));
        }
    }

    /**
     * Downloads a specific material content.
     *
     * @param rsp download URL response
     * @param item content item to download
     * @param context Android context
     * @param materialsDb local database manager
     */
    public static void applyUrlAndDownload(MaterialsDownLoadUrlResp rsp, MaterialsCutContent item,
        Context context, MaterialsLocalDataManager materialsDb) {
        item.setDownloadUrl(rsp.getDownloadUrl());

        // An empty checksum in the response keeps the checksum already stored on the item.
        if (!TextUtils.isEmpty(rsp.getChecksum())) {
            item.setChecksum(rsp.getChecksum());
        }
        // The encryption key is always replaced, even when the response carries none.
        item.setEncryptionKey(rsp.getEncryptionKey());

        if (!TextUtils.isEmpty(rsp.getUpdateTime())) {
            item.setUpdateTime(rsp.getUpdateTime());
        }

        // The event is built from the item after the response values were copied onto it, so it
        // carries the new URL, checksum and key.
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContentType(item.getType());
        event.setContext(context);
        event.setUrl(item.getDownloadUrl());
        event.setContentId(item.getContentId());
        event.setContentName(item.getContentName());
        event.setCategoryId(item.getCategoryId());
        event.setCategoryName(item.getCategoryName());
        event.setChecksum(item.getChecksum());
        event.setEncryptionKey(item.getEncryptionKey());

        // The listener receives the same updated item and the database.
        MaterialsCloudDataManager.downloadResource(event, new ContentDownloadListener(item, materialsDb));
    }
}
