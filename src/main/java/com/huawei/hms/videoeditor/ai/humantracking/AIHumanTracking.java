/*
 * Holds one human-tracking result as a final value: a mask bitmap and the box bounds minx, miny,
 * maxx and maxy as floats. equals and hashCode both cover all five fields, so equal results hash
 * alike.
 */
package com.huawei.hms.videoeditor.ai.humantracking;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIHumanTracking {
    /**
     * Kept as the bitmap reference passed in; the constructor does not copy it.
     */
    private final Bitmap masks;

    private final float minx;

    private final float miny;

    private final float maxx;

    private final float maxy;

    public AIHumanTracking(Bitmap mask, float minx, float miny, float maxx, float maxy) {
        this.masks = mask;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
    }

    public Bitmap getMasks() {
        return masks;
    }

    public float getMinx() {
        return minx;
    }

    public float getMiny() {
        return miny;
    }

    public float getMaxx() {
        return maxx;
    }

    public float getMaxy() {
        return maxy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AIHumanTracking)) {
            return false;
        }

        AIHumanTracking other = (AIHumanTracking) obj;
        // The fields are compared in order, and the first mismatch returns false; the float fields
        // are boxed when passed to Objects.equal.
        if (!Objects.equal(this.masks, other.getMasks())) {
            return false;
        }

        if (!Objects.equal(this.minx, other.getMinx())) {
            return false;
        }

        if (!Objects.equal(this.miny, other.getMiny())) {
            return false;
        }

        if (!Objects.equal(this.maxx, other.getMaxx())) {
            return false;
        }

        return Objects.equal(this.maxy, other.getMaxy());
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two methods consistent
        // for use as map keys.
        return Objects.hashCode(this.masks, this.minx, this.miny, this.maxx, this.maxy);
    }
}
