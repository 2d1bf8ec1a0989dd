package com.huawei.hms.videoeditor.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native media library's thumbnail decoder (not in the repo): it opens any file and answers a
 * 32x18 frame for each time asked.
 */
@Implements(HmcThumbnailDecoder.class)
public class ThumbnailDecoderStandIn {
    @Implementation
    protected long nativeCreate(String path) {
        return 1L;
    }

    @Implementation
    protected Bitmap nativeGetThumbnail(long nativeHandle, long timeMs, boolean exact) {
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        return frame;
    }

    @Implementation
    protected void nativeDestroy(long nativeHandle) {
    }
}
