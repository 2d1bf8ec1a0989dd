/*
 * Wraps a segmentation mask byte array as a value object whose equality and hash both hand that
 * one array to the helper Objects.
 */
package com.huawei.hms.videoeditor.ai.sdk.imageseg;

import com.huawei.hms.videoeditor.ai.Objects;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIImageSeg {

    private final byte[] masks;

    /**
     * The array is stored by reference without copying, so later writes by the caller or through
     * getMasks change this object.
     */
    public AIImageSeg(byte[] masks) {
        this.masks = masks;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AIImageSeg)) {
            return false;
        }
        return Objects.equal(this.masks, ((AIImageSeg) obj).getMasks());
    }

    public byte[] getMasks() {
        return this.masks;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[]{this.masks});
    }
}
