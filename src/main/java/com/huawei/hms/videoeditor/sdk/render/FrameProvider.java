/*
 * Contract for frame sources that return bitmaps for the current position, a time in milliseconds
 * or a progress value.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

public interface FrameProvider {
    int getWidth();
    int getHeight();
    Bitmap getCurrentFrame();
    void prepare();
    boolean release();
    void setLooping(boolean shouldLoop);
    Bitmap getFrameAtTime(long ms);
    public Bitmap getFrameAtProgress(float progress);
}
