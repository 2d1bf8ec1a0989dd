package com.huawei.hms.audioeditor.sdk.materials.network;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;
import java.io.IOException;

/**
 * Failure here carries the Exception itself rather than an int code. Callers of onDownloadSuccess
 * must handle its IOException.
 */
@KeepOriginal
public interface MaterialsDownloadListener {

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
     * @param e Exception about downloads
     */
    void onDownloadFailed(Exception e);

    /**
     * The download progress is called
     *
     * @param progress Download Progress
     */
    void onDownloading(int progress);
}
