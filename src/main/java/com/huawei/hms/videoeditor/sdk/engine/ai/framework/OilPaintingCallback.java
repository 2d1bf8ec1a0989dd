package com.huawei.hms.videoeditor.sdk.engine.ai.framework;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.engine.ai.cloud.AIStereoAlbumResult;

/**
 * Oil painting result callback.
 */
@KeepOriginal
public interface OilPaintingCallback {
    /**
     * Processing success callback function.
     * @param result oil painting result and error information.
     */
    void onResult(AIStereoAlbumResult result);

    /**
     * The processing progress.
     * @param result oil painting progress.
     */
    void onProgress(long result);

    /**
     * Processing error callback function.
     * @param errorCode error code corresponding to oil painting operation failure.
     */
    void onError(int errorCode, String errorMessage);

}
