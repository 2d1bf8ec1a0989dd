/*
 * Takes one of three paths by which neighbours exist. With none, it does nothing. With one, it
 * copies that key frame's placement and opacity. With both, it first copies prev's EditAbility
 * into the target, then overwrites each value with a blend at timeStamp from HVEKeyFrame.update.
 * For size-like values the mix overloads fall back to whichever side is non-null. Anything not
 * overwritten keeps prev's value.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;

/**
 * Fills a key frame of a visible asset with the placement at its time: linear between the key frames before and
 * after, the one key frame there is when only one side has one.
 */
public final class VisibleAssetKeyFrameInterpolator {
    private VisibleAssetKeyFrameInterpolator() {
    }

    public static void interpolateAssetData(long timeStamp, HVEVisibleAssetKeyFrame prev,
        HVEVisibleAssetKeyFrame next, HVEVisibleAssetKeyFrame target) {
        // With neither neighbour, the target keeps whatever it already holds.
        if (prev == null && next == null) {
            return;
        }
        // Only one neighbour, so timeStamp is unused and the target becomes a copy of that key
        // frame's placement and opacity.
        if (prev == null || next == null) {
            HVEVisibleAssetKeyFrame only = prev == null ? next : prev;
            target.getEditAbility().copyFrom(only.getEditAbility());
            target.setOpacityValue(only.getOpacityValue());
            return;
        }
        long from = prev.getTimeStamp();
        long to = next.getTimeStamp();
        EditAbility a = prev.getEditAbility();
        EditAbility b = next.getEditAbility();
        EditAbility out = target.getEditAbility();
        // Copying prev first means every field skipped below keeps prev's value. That covers
        // fields this method never touches, and pairs where both sides are null.
        out.copyFrom(a);
        HVERelativeSize ratio = mix(timeStamp, from, to, a.getBaseRation(), b.getBaseRation());
        // The result is null only when both key frames lack the value; the setter is then skipped
        // and prev's copy stands.
        if (ratio != null) {
            out.setBaseRation(ratio.xRation, ratio.yRation);
        }
        HVERelativeSize posRatio = mix(timeStamp, from, to, a.getBasePosRation(), b.getBasePosRation());
        if (posRatio != null) {
            out.setBasePosRation(posRatio.xRation, posRatio.yRation);
        }
        HVERelativeSize relativeSize = mix(timeStamp, from, to, a.getRelativeSize(), b.getRelativeSize());
        if (relativeSize != null) {
            out.setRelativeSize(relativeSize.xRation, relativeSize.yRation);
        }
        HVERelativeSize relativePosition = mix(timeStamp, from, to, a.getRelativePosition(), b.getRelativePosition());
        if (relativePosition != null) {
            out.setRelativePosition(relativePosition.xRation, relativePosition.yRation);
        }
        HVESize size = mix(timeStamp, from, to, a.getSize(), b.getSize());
        if (size != null) {
            out.setSize(size.width, size.height);
        }
        HVESize baseSize = mix(timeStamp, from, to, a.getBaseSize(), b.getBaseSize());
        if (baseSize != null) {
            out.setBaseSize(baseSize.width, baseSize.height);
        }
        HVEPosition2D pa = a.getPosition();
        HVEPosition2D pb = b.getPosition();
        // The position is blended only when both sides have one. Otherwise the value copied from
        // prev stays, even when only next has a position.
        if (pa != null && pb != null) {
            out.setPosition(HVEKeyFrame.update(timeStamp, from, to, pa.xPos, pb.xPos),
                HVEKeyFrame.update(timeStamp, from, to, pa.yPos, pb.yPos));
        }
        // Rotation and opacity are plain numbers, so they are always blended, with no null case.
        out.setRotation(HVEKeyFrame.update(timeStamp, from, to, a.getRotation(), b.getRotation()));
        target.setOpacityValue(HVEKeyFrame.update(timeStamp, from, to, prev.getOpacityValue(), next.getOpacityValue()));
    }

    /**
     * When one side is null it returns the other object itself, not a copy. When both are null it
     * returns null. Otherwise it blends each component.
     */
    private static HVERelativeSize mix(long time, long from, long to, HVERelativeSize a, HVERelativeSize b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return new HVERelativeSize(HVEKeyFrame.update(time, from, to, a.xRation, b.xRation),
            HVEKeyFrame.update(time, from, to, a.yRation, b.yRation));
    }

    private static HVESize mix(long time, long from, long to, HVESize a, HVESize b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return new HVESize(HVEKeyFrame.update(time, from, to, a.width, b.width),
            HVEKeyFrame.update(time, from, to, a.height, b.height));
    }
}
