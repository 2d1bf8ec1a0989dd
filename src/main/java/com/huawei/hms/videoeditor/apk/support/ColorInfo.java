/*
 * Holds a video colour description: space, range and transfer values plus optional HDR static info
 * bytes. toBundle stores these under base-36 keys from fieldKey, equals and hashCode treat the
 * byte array by content, and the static helpers turn raw integer codes into these values,
 * returning -1 for codes they don't handle.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Bundleable;

import java.util.Arrays;

public final class ColorInfo implements Bundleable {
    public static final BundleCreator CREATOR = BundleCreator.COLOR_INFO;

    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;

    @Nullable
    public final byte[] hdrStaticInfo;

    // Lazily computed hash code; 0 means not computed yet.
    public int cachedHashCode;

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(fieldKey(0), this.colorSpace);
        bundle.putInt(fieldKey(1), this.colorRange);
        bundle.putInt(fieldKey(2), this.colorTransfer);
        // A null array is stored as a null value under key "3".
        bundle.putByteArray(fieldKey(3), this.hdrStaticInfo);
        return bundle;
    }

    public ColorInfo(int colorSpace, int colorRange, int colorTransfer, @Nullable byte[] hdrStaticInfo) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ColorInfo.class != obj.getClass()) {
            return false;
        }
        ColorInfo colorInfo = (ColorInfo) obj;
        // Arrays.equals compares the HDR bytes by content, so two null arrays match but a null
        // array and an empty one do not.
        if (this.colorSpace == colorInfo.colorSpace && this.colorRange == colorInfo.colorRange && this.colorTransfer == colorInfo.colorTransfer && Arrays.equals(this.hdrStaticInfo, colorInfo.hdrStaticInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (this.cachedHashCode == 0) {
            // Example: space 1, range 2, transfer 3 and null bytes (array hash 0) give
            // ((528·31+2)·31+3)·31 = 15731663.
            this.cachedHashCode = Arrays.hashCode(this.hdrStaticInfo) + ((((((527 + this.colorSpace) * 31) + this.colorRange) * 31) + this.colorTransfer) * 31);
        }
        return this.cachedHashCode;
    }

    // Maps a colour primaries code to a colour space value, or -1 if unsupported.
    public static int toColorSpace(int i) {
        // Codes 1, 9 and 4 to 7 map to 1, 6 and 2; for example 5 returns 2 and 8 returns -1.
        if (i != 1) {
            if (i != 9) {
                if (!(i == 4 || i == 5 || i == 6 || i == 7)) {
                    return -1;
                }
                return 2;
            }
            return 6;
        }
        return 1;
    }

    // Maps a transfer characteristics code to a colour transfer value, or -1 if unsupported.
    public static int toColorTransfer(int i) {
        // Code 1 skips the inner checks and falls through to return 3, the same result as 6 or 7,
        // while 16 gives 6 and 18 gives 7.
        if (i != 1) {
            if (i == 16) {
                return 6;
            }
            if (i == 18) {
                return 7;
            }
            if (!(i == 6 || i == 7)) {
                return -1;
            }
        }
        return 3;
    }

    public static String fieldKey(int i) {
        // Radix 36 turns 0 to 3 into "0" to "3", so the keys used by toBundle are single
        // characters.
        return Integer.toString(i, 36);
    }

    @Override
    public final String toString() {
        int i = this.colorSpace;
        int i2 = this.colorRange;
        int i3 = this.colorTransfer;
        // Only whether HDR bytes exist is printed, not their contents.
        boolean z = this.hdrStaticInfo != null;
        StringBuilder sb = new StringBuilder(55);
        sb.append("ColorInfo(");
        sb.append(i);
        sb.append(", ");
        sb.append(i2);
        sb.append(", ");
        sb.append(i3);
        sb.append(", ");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}
