/*
 * Represents a tail overlay: a path under /overlay/tail/ plus a style, with its text exposed
 * through TailEntry. OverlayCreator uses the package-private constructor with a path it has
 * already matched, while other code can start from a style alone. getText returns a fresh
 * TailEntry bound to this object on each call.
 */
package com.huawei.videolib.overlay;

import android.util.Log;

import com.huawei.videolib.Path;

import java.util.Locale;

public class TailInfo extends OverlayInfo implements Cloneable {
    private static final String TAG = "TailInfo";

    TailInfo(Path path, OverlayStyle style) {
        super(path, style);
    }

    /**
     * Builds the tail path from the style's name, as OverlayCreator reads it.
     */
    public TailInfo(OverlayStyle overlayStyle) {
        super(Path.fromString("/overlay/tail/" + overlayStyle.name().toLowerCase(Locale.ENGLISH)), overlayStyle);
    }

    public OverlayInfo.Text getText() {
        return new TailInfo.TailEntry(this);
    }

    /**
     * On CloneNotSupportedException this logs and returns null, so callers must check the result.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Log.d(TAG, "'TailInfo " + e);
            return null;
        }
    }

    @Override
    public void unpack(String data) {
    }

    @Override
    public String pack() {
        return null;
    }

    /**
     * Text view whose getters return constants rather than values read from the style.
     */
    static class TailEntry implements OverlayInfo.Text, Cloneable {
        final TailInfo tailInfo;

        TailEntry(TailInfo tailInfo) {
            this.tailInfo = tailInfo;
        }

        @Override
        public String getContent() {
            // A fixed credit line, the same for every style and path.
            return "BY SAMPLECORP PHOTO";
        }

        @Override
        public boolean isBold() {
            return false;
        }

        @Override
        public boolean isItalic() {
            return false;
        }

        @Override
        public boolean hasShadow() {
            return false;
        }

        @Override
        public int getFontColor() {
            return 0;
        }

        @Override
        public float getFontSize() {
            return 0.0f;
        }

        @Override
        public float getFontPadding() {
            return 0.0f;
        }

        @Override
        public String getFontType() {
            return null;
        }

        @Override
        public boolean equals(OverlayInfo.Text textInfo) {
            return false;
        }

        /**
         * Object.clone copies shallowly, so the copy shares the same tailInfo.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                Log.d("TailInfo", "clone failed");
                return null;
            }
        }
    }
}
