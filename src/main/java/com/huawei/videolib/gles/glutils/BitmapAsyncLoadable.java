/*
 * Callback that receives a decoded bitmap together with the texture id it was requested for.
 */
package com.huawei.videolib.gles.glutils;

import android.graphics.Bitmap;

public interface BitmapAsyncLoadable {
    void onBitmapLoaded(int textureId, Bitmap bitmap);
}
