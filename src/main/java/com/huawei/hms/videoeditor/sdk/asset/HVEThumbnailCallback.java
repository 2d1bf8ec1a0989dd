package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Used to return bitmaps for timeline asynchronously.
 *
 */
@KeepOriginal
public interface HVEThumbnailCallback {
    /**
     * This method is called when a bitmap is generated successfully.
     *
     * @param outBitmap The obtained bitmap.
     * @param timestamp Timestamp of the bitmap.
     */
    public void onImageAvailable(Bitmap outBitmap, long timestamp);

    /**
     * This method is called when a thumbnail path is available.
     *
     * @param imagePath Thumbnail path.
     * @param timestamp Timestamp of the thumbnail.
     */
    public void onImagePathAvailable(String imagePath, long timestamp);

    /**
     * This method is called when the thumbnail generation succeeds.
     */
    public void onSuccess();

    /**
     * This method is called when a thumbnail fails to be generated.
     *
     * @param imagePath Thumbnail path.
     * @param e Exception describing the failure.
     */
    public void onFail(String imagePath, Exception e);
}
