/*
 * Pairs a Bitmap with an integer state, both fixed at construction. equals and hashCode are built
 * from those same two fields, so equal albums hash alike.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIStereoAlbum {
    private final Bitmap bitmap;

    private final int state;

    public AIStereoAlbum(Bitmap bitmap, int state) {
        this.bitmap = bitmap;
        this.state = state;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AIStereoAlbum)) {
            return false;
        }
        AIStereoAlbum album = (AIStereoAlbum) obj;
        // The bitmaps are compared first, and the state is checked only when Objects.equal finds
        // the bitmaps equal.
        return !Objects.equal(this.bitmap, album.getBitmap()) ? false : Objects.equal(Integer.valueOf(this.state), Integer.valueOf(album.getState()));
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getState() {
        return this.state;
    }

    public int hashCode() {
        return Objects.hashCode(this.bitmap, Integer.valueOf(this.state));
    }
}
