package com.huawei.hms.videoeditor.sdk.engine.video.thumbnail;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * This is used for thumbnail generation.
 *
 */
@KeepOriginal
public interface HmcThumbnailCallback {

    /**
     * Callback for the generated thumbnail images.
     *
     * @param bitmap     The generated thumbnail image.
     * @param sampleTime Thumbnail time, in ms.
     */
    void onImageAvailable(Bitmap bitmap, long sampleTime);
}
