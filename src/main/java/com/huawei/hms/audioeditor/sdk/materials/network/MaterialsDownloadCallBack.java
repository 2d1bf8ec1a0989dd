package com.huawei.hms.audioeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;
import java.io.IOException;

/**
 * Failure here arrives as an int code, unlike MaterialsDownloadListener's Exception. Callers of
 * onDownloadSuccess must handle its IOException.
 */
@KeepOriginal
public interface MaterialsDownloadCallBack {

    /**
     * Called when the download is successful
     *
     * @param file File that has been downloaded
     * @throws IOException io exception
     */
    void onDownloadSuccess(File file) throws IOException;

    /**
     * Called when the download fails
     *
     * @param errorCode Error code of the download
     */
    void onDownloadFailed(int errorCode);

    /**
     * The download progress is called
     *
     * @param progress Download Progress
     */
    void onDownloading(int progress);
}
