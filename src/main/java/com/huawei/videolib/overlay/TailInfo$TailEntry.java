package com.huawei.videolib.overlay;

import android.util.Log;

/**
 * Fixed caption text. It keeps its TailInfo, but none of the getters read it.
 */
class TailInfo$TailEntry implements OverlayInfo$Text, Cloneable {
    final TailInfo tailInfo;

    TailInfo$TailEntry(TailInfo tailInfo) {
        this.tailInfo = tailInfo;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public String getContent() {
        return "BY SAMPLECORP PHOTO";
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean isBold() {
        return false;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean isItalic() {
        return false;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean hasShadow() {
        return false;
    }

    /**
     * Color, size and padding are always 0, and the font type is always null.
     */
    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public int getFontColor() {
        return 0;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public float getFontSize() {
        return 0.0f;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public float getFontPadding() {
        return 0.0f;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public String getFontType() {
        return null;
    }

    /**
     * Always false, even when compared with itself.
     */
    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public boolean equals(OverlayInfo$Text textInfo) {
        return false;
    }

    @Override // com.huawei.videolib.overlay.OverlayInfo$Text
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d("TailInfo", "clone failed");
            return null;
        }
    }
}
