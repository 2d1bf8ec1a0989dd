package com.huawei.hms.videoeditor.sdk.engine.ai.framework;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStereoAlbumResult;

/**
 * Stereo album result callback.
 */
@KeepOriginal
public interface StereoAlbumCallback {
    /**
     * Call back the method upon completion of stereo album operation.
     * @param result stereo album result and error information.
     */
    void onResult(AIStereoAlbumResult result);

    /**
     *The processing progress.
     * @param result stereo album progress.
     */
    void onProgress(int result);
}
