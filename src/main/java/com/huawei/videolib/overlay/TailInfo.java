package com.huawei.videolib.overlay;

import android.util.Log;

import com.huawei.videolib.Path;

public class TailInfo extends OverlayInfo implements Cloneable {
    private static final String TAG = "TailInfo";

    TailInfo(Path path, OverlayStyle style) {
        super(path, style);
    }

    /**
     * Builds the path from the style's own path string.
     */
    public TailInfo(OverlayStyle overlayStyle) {
        super(Path.fromString(overlayStyle.path), overlayStyle);
    }

    /**
     * Returns a new entry on every call, so entries from separate calls are never the same object.
     */
    public OverlayInfo$Text getText() {
        return new TailInfo$TailEntry(this);
    }

    /**
     * Returns null instead of throwing if cloning is refused.
     */
    @Override // java.lang.Object
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "'TailInfo " + e);
            return null;
        }
    }

    /**
     * Ignores its input; a tail overlay keeps no unpacked state.
     */
    @Override // com.huawei.videolib.PathObject
    public void unpack(String str) {
    }

    /**
     * Always returns null, so callers must handle a missing packed form.
     */
    @Override // com.huawei.videolib.PathObject
    public String pack() {
        return null;
    }
}
