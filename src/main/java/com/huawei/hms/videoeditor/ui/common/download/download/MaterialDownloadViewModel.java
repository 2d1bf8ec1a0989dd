/*
 * Fetches one material for a panel in up to two asynchronous steps. loadMaterialUrlById asks the
 * cloud for a missing download address and posts a LoadUrlInfo; the panel's observer then passes
 * the filled content to downloadMaterials, which downloads, unpacks and posts
 * MaterialsDownloadInfo updates. Both steps carry the previous and tapped positions through
 * unchanged, so the observer can put back or confirm a selection. Results go out through
 * postValue, so the SDK callbacks may run on any thread. On success the content's local path is
 * also written to the local materials store.
 */
package com.huawei.hms.videoeditor.ui.common.download.download;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.io.File;
import java.io.IOException;

/**
 * Downloads one material of a panel's list: looks its download address up when the list gave
 * none, then fetches and unpacks it. States posted in MaterialsDownloadInfo: 0 success, 1 failure,
 * 2 progress.
 */
public class MaterialDownloadViewModel extends MenuBaseViewModel {
    private static final String TAG = "MaterialDownloadViewModel";

    public static final int DOWNLOAD_SUCCESS = 0;

    public static final int DOWNLOAD_FAIL = 1;

    public static final int DOWNLOAD_PROGRESS = 2;

    /**
     * One info object per download is reused: it is changed and reposted for each progress step
     * and for the final state.
     */
    private final MutableLiveData<MaterialsDownloadInfo> downloadInfo = new MutableLiveData<>();

    /**
     * Posted for lookups; the content stays null in the posted info when the lookup failed, which
     * is how observers tell failure from success.
     */
    private final MutableLiveData<LoadUrlInfo> loadUrlInfo = new MutableLiveData<>();

    /**
     * Used by succeed to persist the content once it carries its local path.
     */
    private final MaterialsLocalDataManager localDataManager = new MaterialsLocalDataManager();

    public MaterialDownloadViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<MaterialsDownloadInfo> getDownloadInfo() {
        return downloadInfo;
    }

    public MutableLiveData<LoadUrlInfo> getLoadUrlInfo() {
        return loadUrlInfo;
    }

    /**
     * Looks up the download address of the content by its id and posts the content with it, or a
     * null content when the lookup fails.
     */
    public void loadMaterialUrlById(int previousPosition, int position, MaterialsCutContent content) {
        // Positions are set before the call so that either callback can post the same info.
        LoadUrlInfo info = new LoadUrlInfo();
        info.setPreviousPosition(previousPosition);
        info.setPosition(position);
        // The lookup is by content id only; the returned address, key and checksum are written
        // onto the caller's content object itself.
        MaterialsCloudDataManager.getDownLoadUrlById(new MaterialsDownLoadEvent(content.getContentId()),
            new MaterialsCallBackListener<MaterialsDownLoadUrlResp>() {
                // Intermediate updates are ignored; only the final answer or an error is posted.
                @Override
                public void onUpdate(MaterialsDownLoadUrlResp resp) {
                }

                @Override
                public void onFinish(MaterialsDownLoadUrlResp resp) {
                    content.setDownloadUrl(resp.getDownloadUrl());
                    content.setEncryptionKey(resp.getEncryptionKey());
                    content.setChecksum(resp.getChecksum());
                    info.setContent(content);
                    loadUrlInfo.postValue(info);
                }

                @Override
                public void onError(Exception e) {
                    SmartLog.e(TAG, "loadMaterialUrlById: " + e.getMessage());
                    // Posted without content, so the observer reads a null content and treats the
                    // lookup as failed.
                    loadUrlInfo.postValue(info);
                }
            });
    }

    /**
     * Success is posted from onDecompressionSuccess or onDownloadExists. Failure is posted from
     * onDownloadFailed or when a canonical path cannot be resolved. Data position and position
     * both start as the tapped position.
     */
    public void downloadMaterials(int previousPosition, int position, MaterialsCutContent content) {
        MaterialsDownloadInfo info = new MaterialsDownloadInfo();
        info.setPreviousPosition(previousPosition);
        info.setDataPosition(position);
        info.setPosition(position);
        info.setContentId(content.getContentId());
        info.setContent(content);
        // The event carries the address, checksum and encryption key that the list, or an earlier
        // lookup, put on the content.
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContentType(content.getType());
        event.setContext(getApplication());
        event.setUrl(content.getDownloadUrl());
        event.setContentId(content.getContentId());
        event.setContentName(content.getContentName());
        event.setCategoryName(content.getCategoryName());
        event.setCategoryId(content.getCategoryId());
        event.setChecksum(content.getChecksum());
        event.setEncryptionKey(content.getEncryptionKey());
        MaterialsCloudDataManager.downloadResource(event, new MaterialsDownloadListener() {
            @Override
            public void onDownloading(int process) {
                // Each progress step reposts the same info with the progress state and the value
                // the SDK gives.
                info.setState(DOWNLOAD_PROGRESS);
                info.setProgress(process);
                downloadInfo.postValue(info);
            }

            @Override
            public void onDownloadSuccess(File file) {
                // Only the zip path is recorded here; success is posted later, once the archive is
                // unpacked.
                try {
                    info.setContentLocalZipPath(file.getCanonicalPath());
                } catch (IOException e) {
                    fail(info);
                }
            }

            @Override
            public void onDecompressionSuccess(String filePath) {
                succeed(info, filePath);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                SmartLog.e(TAG, "downloadMaterials: " + e.getMessage());
                fail(info);
            }

            // A material already on disk counts as success at once with its canonical path, with
            // no unpacking step.
            @Override
            public void onDownloadExists(File file) {
                try {
                    succeed(info, file.getCanonicalPath());
                } catch (IOException e) {
                    fail(info);
                }
            }
        });
    }

    /**
     * Writes the path onto both the info and its content and stores the content, then sets the
     * state and posts.
     */
    private void succeed(MaterialsDownloadInfo info, String localPath) {
        info.setContentLocalPath(localPath);
        info.getContent().setLocalPath(localPath);
        localDataManager.updateMaterialsCutContent(info.getContent());
        info.setState(DOWNLOAD_SUCCESS);
        downloadInfo.postValue(info);
    }

    /**
     * The local path becomes an empty string rather than staying unset, then the failure state is
     * posted.
     */
    private void fail(MaterialsDownloadInfo info) {
        info.setContentLocalPath("");
        info.setState(DOWNLOAD_FAIL);
        downloadInfo.postValue(info);
    }
}
