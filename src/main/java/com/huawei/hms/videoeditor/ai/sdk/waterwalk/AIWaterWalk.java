/*
 * Immutable holder for one mask buffer returned by water-walk detection, compared and hashed by
 * that buffer through the project's Objects helper.
 */
package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.nio.ByteBuffer;

@KeepOriginal
public class AIWaterWalk {

    private final ByteBuffer masks;

    /**
     * New instance of WaterWalk with specified masks.
     *
     * @param masks Mask
     */
    public AIWaterWalk(ByteBuffer masks) {
        this.masks = masks;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AIWaterWalk)) {
            return false;
        }
        AIWaterWalk other = (AIWaterWalk) o;
        return Objects.equal(masks, other.getMasks());
    }

    /**
     * Obtains masks.
     *
     * @return Masks
     */
    public ByteBuffer getMasks() {
        // Returns the stored buffer itself, so relative reads by one caller move the position that
        // every other holder of it sees.
        return masks;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(masks);
    }

}
