/*
 * Fills the shared thumbnail cache from decoder callbacks. Each decoded frame is resized and
 * center-cropped to the thumbnail size set by init, then stored under the same key that
 * loadFromCache rebuilds. If a listener is set, the frame is also delivered to it as ARGB pixels.
 * Frames that arrive after releaseContext are dropped because the initialized flag is cleared.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.mmedit.ThumbnailInfo;
import com.huawei.videoeditor.utils.Utils;

public class VideoThumbnailLoader extends ThumbnailLoader {
    public VideoThumbnailLoader(Context context) {
        super(context);
    }

    @Override
    public void onReceiveThumbnail(ThumbnailInfo thumbnailInfo) {
        if (mHasInitialized && thumbnailInfo != null) {
            Log.d("Receive", "on Receive Thumbnail");
            Bitmap bitmap = thumbnailInfo.getBitmap();
            // The decoder's timestamp is narrowed to int to match the cache key and the listener.
            int timestamp = (int)thumbnailInfo.getTimestamp();
            if (bitmap != null && mThumbnailData != null) {
                final String url = makeUrl(mThumbnailData, timestamp);
                bitmap = Utils.resizeAndCropCenter(bitmap, mThumbnailData.thumbnailWidth,
                        mThumbnailData.thumbnailHeight, false);
                // Cache keys are looked up without spaces
                addBitmapToCache(timestamp,
                        getImageCacheKey(url.replaceAll(" ", ""), getLoadContext(mThumbnailData.view)),
                        bitmap);
                if (mThumbnailData.listener != null) {
                    int[] pixels = new int[mThumbnailData.thumbnailWidth * mThumbnailData.thumbnailHeight];
                    // Stride and bounds use the thumbnail dimensions, which relies on the resized
                    // bitmap having exactly that width and height.
                    bitmap.getPixels(pixels, 0, mThumbnailData.thumbnailWidth, 0, 0,
                            mThumbnailData.thumbnailWidth, mThumbnailData.thumbnailHeight);
                    mThumbnailData.listener.onImagePixelsLoaded(pixels,
                            mThumbnailData.filepath, mThumbnailData.thumbnailWidth,
                            mThumbnailData.thumbnailHeight, timestamp);
                }
            }
        }
    }
}
