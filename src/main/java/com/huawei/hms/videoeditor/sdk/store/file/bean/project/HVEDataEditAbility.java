/*
 * Holds the position, size, rotation and flip state of an editable item as relative sizes, a base
 * size and flags. Each setter taking an HVERelativeSize or HVESize stores a new object built from
 * the argument's fields, or null when given null. Each getter hands back the held object itself.
 * Edits made through a getter's result therefore reach this bean, while later reassignments of the
 * passed-in object's fields do not.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;

@KeepOriginal
public class HVEDataEditAbility {
    private boolean visibleReversal = false;

    /**
     * A float, unlike the double rotation in HVEDataBlockBox, so assigning that double here needs
     * an explicit cast.
     */
    private float mRotation;

    private HVERelativeSize mBasePosRation;

    private HVERelativeSize mBaseRation;

    /**
     * Plain flag defaulting to false; nothing in this class ties it to which of the base fields is
     * set.
     */
    private boolean isBaseRationPriority;

    private HVESize mBaseSize;

    private HVERelativeSize mRelativePosition;

    private HVERelativeSize mRelativeSize;

    public void setBasePosRation(HVERelativeSize basePosRation) {
        // Null clears the field rather than being rejected, so getBasePosRation and the other base
        // and relative getters can return null.
        if (basePosRation != null) {
            this.mBasePosRation = new HVERelativeSize(basePosRation.xRation, basePosRation.yRation);
        } else {
            this.mBasePosRation = null;
        }
    }

    public void setBaseRation(HVERelativeSize baseRation) {
        if (baseRation != null) {
            this.mBaseRation = new HVERelativeSize(baseRation.xRation, baseRation.yRation);
        } else {
            this.mBaseRation = null;
        }
    }

    public void setBaseSize(HVESize baseSize) {
        if (baseSize != null) {
            this.mBaseSize = new HVESize(baseSize.width, baseSize.height);
        } else {
            this.mBaseSize = null;
        }
    }

    public void setRelativePosition(HVERelativeSize relativePosition) {
        if (relativePosition != null) {
            this.mRelativePosition = new HVERelativeSize(relativePosition.xRation, relativePosition.yRation);
        } else {
            this.mRelativePosition = null;
        }
    }

    public void setRelativeSize(HVERelativeSize relativeSize) {
        if (relativeSize != null) {
            this.mRelativeSize = new HVERelativeSize(relativeSize.xRation, relativeSize.yRation);
        } else {
            this.mRelativeSize = null;
        }
    }

    public HVERelativeSize getBasePosRation() {
        return mBasePosRation;
    }

    public HVERelativeSize getBaseRation() {
        return mBaseRation;
    }

    public HVESize getBaseSize() {
        return mBaseSize;
    }

    public HVERelativeSize getRelativePosition() {
        return mRelativePosition;
    }

    public HVERelativeSize getRelativeSize() {
        return mRelativeSize;
    }

    public float getRotation() {
        return mRotation;
    }

    public boolean isBaseRationPriority() {
        return isBaseRationPriority;
    }

    public boolean isVisibleReversal() {
        return visibleReversal;
    }

    public void setBaseRationPriority(boolean baseRationPriority) {
        isBaseRationPriority = baseRationPriority;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public void setVisibleReversal(boolean visibleReversal) {
        this.visibleReversal = visibleReversal;
    }
}
