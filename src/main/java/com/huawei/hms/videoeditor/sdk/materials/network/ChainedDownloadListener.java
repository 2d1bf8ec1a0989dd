/*
 * Wraps a download listener so that a finished download reaches it as a decompression success with
 * the file's canonical path. After that, the task's runnable runs if one is set. Failures are
 * forwarded unchanged, and progress, existing-file and decompression events are dropped.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import java.io.File;
import java.io.IOException;

final class ChainedDownloadListener implements MaterialsDownloadListener {
    public final MaterialsCloudDataManager.RunnableHolder task;

    public final MaterialsDownloadListener listener;

    public ChainedDownloadListener(MaterialsCloudDataManager.RunnableHolder task, MaterialsDownloadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void onDownloading(int progress) {
    }

    @Override
    public final void onDownloadExists(File localFile) {
    }

    @Override
    public final void onDownloadSuccess(File movedFile) throws IOException {
        // If getCanonicalPath throws IOException, the runnable never runs.
        listener.onDecompressionSuccess(movedFile.getCanonicalPath());
        if (MaterialsCloudDataManager.RunnableHolder.getRunnable(task) != null) {
            MaterialsCloudDataManager.RunnableHolder.getRunnable(task).run();
        }
    }

    @Override
    public final void onDownloadFailed(Exception e) {
        listener.onDownloadFailed(e);
    }

    @Override
    public final void onDecompressionSuccess(String unzipFile) {
    }
}
