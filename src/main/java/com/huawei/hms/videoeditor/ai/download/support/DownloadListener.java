package com.huawei.hms.videoeditor.ai.download.support;

import java.io.File;

/**
 * Progress and outcome of one model file download.
 */
public interface DownloadListener {
    void onProcess(long current, long total);

    void onFailure(String modelName, Exception e);

    void onComplete(String modelName, File modelFile);
}
