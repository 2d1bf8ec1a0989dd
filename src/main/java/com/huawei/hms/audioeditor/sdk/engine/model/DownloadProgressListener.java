/*
 * Turns raw byte-progress reports from a model download into a whole percentage and forwards it to
 * the caller's DownloadCallback, if one was given.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 远程模型下载进度监听器
 * @see AIModelDownloadListener
 */
class DownloadProgressListener implements AIModelDownloadListener {
    public final DownloadCallback downloadCallback;

    public DownloadProgressListener(LocalModelManager localModelManager, DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    @Override
    public void onProcess(long alreadyDownLoadLength, long totalLength) {
        SmartLog.d("LocalModelManager",
                "alreadyDownloadLength/totalLength:" + alreadyDownLoadLength + " / " + totalLength);
        // Multiplies before dividing so long arithmetic keeps precision: 512 of 2048 gives 51200 /
        // 2048 = 25. totalLength must be nonzero, or the division throws ArithmeticException.
        int process = (int) (alreadyDownLoadLength * 100 / totalLength);
        if (downloadCallback != null) {
            downloadCallback.onDownloadProgress(process);
        }
    }
}
