/*
 * Static helpers in four groups (read, add, remove, set duration), each covering the enter, leave,
 * cycle and combined kinds. Every method narrows the asset with visible() and makes one call on
 * HVEVisibleAsset, so a null or non-visible asset yields null from reads and adds, and false from
 * removes and duration setters. Only the remove methods take the editor and redraw the preview
 * through refreshed; adds and duration changes leave redrawing to the caller.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation.repository;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

/**
 * The animation panels' access to an asset's enter, leave, cycle and combined animations. Only
 * visible assets (videos, images, stickers, texts) carry animations; any other asset reads as
 * having none and refuses changes.
 */
public final class AnimationRepository {
    /**
     * Holds only static methods and is never instantiated.
     */
    private AnimationRepository() {
    }

    /**
     * instanceof is false for null, so a null asset also maps to null.
     */
    private static HVEVisibleAsset visible(HVEAsset asset) {
        return asset instanceof HVEVisibleAsset ? (HVEVisibleAsset) asset : null;
    }

    public static HVEEffect getEnterAnimation(HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.getEnterAnimation();
    }

    public static HVEEffect getLeaveAnimation(HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.getLeaveAnimation();
    }

    public static HVEEffect getCycleAnimation(HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.getCycleAnimation();
    }

    public static HVEEffect getCombineAnimation(HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.getCombineAnimation();
    }

    /**
     * Returns the asset's own result, or null without a call for a non-visible asset.
     */
    public static HVEEffect appendEnterAnimation(HVEAsset asset, HVEEffect.Options options, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.appendEnterAnimationEffect(options, duration);
    }

    public static HVEEffect appendLeaveAnimation(HVEAsset asset, HVEEffect.Options options, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.appendLeaveAnimationEffect(options, duration);
    }

    public static HVEEffect appendCycleAnimation(HVEAsset asset, HVEEffect.Options options, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.appendCycleAnimationEffect(options, duration);
    }

    /**
     * Adds the combined kind through appendCombineAnimationEffect.
     */
    public static HVEEffect appendConbineAnimation(HVEAsset asset, HVEEffect.Options options, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset == null ? null : visibleAsset.appendCombineAnimationEffect(options, duration);
    }

    public static boolean removeEnterAnimation(HuaweiVideoEditor editor, HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        // The && short-circuits, so for a non-visible asset nothing is removed, the editor is not
        // touched and false comes back; for a visible asset the editor must be non-null, since
        // refreshed calls it.
        return visibleAsset != null && refreshed(editor, visibleAsset.removeEnterAnimationEffect());
    }

    public static boolean removeLeaveAnimation(HuaweiVideoEditor editor, HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && refreshed(editor, visibleAsset.removeLeaveAnimationEffect());
    }

    public static boolean removeCycleAnimation(HuaweiVideoEditor editor, HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && refreshed(editor, visibleAsset.removeCycleAnimationEffect());
    }

    public static boolean removeCombineAnimation(HuaweiVideoEditor editor, HVEAsset asset) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && refreshed(editor, visibleAsset.removeCombineAnimationEffect());
    }

    public static boolean setEnterAnimationDuration(HVEAsset asset, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        // The asset's own result is passed through; a non-visible asset gives false without a
        // call.
        return visibleAsset != null && visibleAsset.setEnterAnimationDuration(duration);
    }

    public static boolean setLeaveAnimationDuration(HVEAsset asset, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && visibleAsset.setLeaveAnimationDuration(duration);
    }

    public static boolean setCycleAnimationDuration(HVEAsset asset, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && visibleAsset.setCycleAnimationDuration(duration);
    }

    public static boolean setCombineAnimationDuration(HVEAsset asset, long duration) {
        HVEVisibleAsset visibleAsset = visible(asset);
        return visibleAsset != null && visibleAsset.setCombineAnimationDuration(duration);
    }

    /**
     * A removed animation is redrawn at once on the frame under the playhead.
     */
    private static boolean refreshed(HuaweiVideoEditor editor, boolean isRemoved) {
        // The timeline is read even when nothing was removed; the redraw below is skipped in that
        // case.
        HVETimeLine timeLine = editor.getTimeLine();
        // The redraw needs both a removal and a timeline; without a timeline the removal is still
        // reported as true.
        if (isRemoved && timeLine != null) {
            editor.refresh(timeLine.getCurrentTime());
        }
        return isRemoved;
    }
}
