/*
 * Initialization callback for a stabilization engine: on success it starts the same engine it was
 * built with, an error only logs the message, and progress only writes a log line.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.engine.ai.VideoStabilizationEngine;

final class DownloadCallback2 implements HVEAIInitialCallback {

    public final VideoStabilizationEngine engine;

    public DownloadCallback2(VideoStabilizationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSuccess() {
        SmartLog.d("VideoStabilizationManager", "onDownloadSuccess");
        // The manager passes this callback to engine.initialize, so the engine starts only after
        // initialization reports success.
        engine.start();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        CommonUtils.logError("onError:", errorMessage, "VideoStabilizationManager");
    }

    @Override
    public void onProgress(int progress) {
        // The progress value is not used or forwarded.
        SmartLog.d("VideoStabilizationManager", "onDownloadStart");
    }
}
