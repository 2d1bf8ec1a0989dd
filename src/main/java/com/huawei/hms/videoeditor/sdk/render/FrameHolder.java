/*
 * Mutable carrier for one extracted frame bitmap, its thumbnail and its timestamp, plus a done
 * flag that only markDone sets and nothing clears. The bitmaps start null and the timestamp 0
 * until they are set.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

public final class FrameHolder {
    private Bitmap frame;
    private Bitmap thumbnail;

    private long timestamp = 0;

    private boolean done = false;

    public Bitmap getFrame() {
        return this.frame;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public void setThumbnail(Bitmap thumb) {
        this.thumbnail = thumb;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isDone() {
        return this.done;
    }

    public void markDone() {
        this.done = true;
    }
}
