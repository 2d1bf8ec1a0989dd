/*
 * Attaches animation and special effects to editor assets and lanes, and can replay the affected
 * time range in the preview. For a visible asset, the enter or leave animation is appended with a
 * duration taken from the timeline range. For a word asset, the text animation is set by type and
 * then read back. A lane effect is placed on a free lane for a fixed 3000 ms window and clipped to
 * the main lane's end. The methods are static and keep no state; the lane effect reads the editor
 * and main lane from the shared EditorManager holder.
 */
package com.huawei.hms.videoeditor.ui.common.bean;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.EditorManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

public class SpecialManager {
    /**
     * Add an enter or leave animation effect to the asset
     *
     * @param texturePath The mixed material path
     * @param type The type
     * @param timelineStartTime The timeline starts
     * @param timelineEndTime The timeline ends
     * @param keepOriginFlag keep origin flag
     */
    public static HVEEffect displayCloudAnimation(EditPreviewViewModel previewViewModel, HVEVisibleAsset hveAsset, String type,
                                                  String texturePath, String uuIds, long timelineStartTime, long timelineEndTime, boolean isEnter, boolean isSeek, boolean keepOriginFlag) {
        HVEEffect effect = null;
        // A null asset returns null at once, without touching the preview.
        if (hveAsset == null) {
            return effect;
        }
        // Duration is the span of the range, e.g. start 2000 and end 3500 give 1500; it is not
        // checked before being passed on.
        long duration = timelineEndTime - timelineStartTime;
        if (isEnter) {
            effect = hveAsset.appendEnterAnimationEffect(new HVEEffect.Options(type, uuIds, texturePath), duration, keepOriginFlag);
        } else {
            effect = hveAsset.appendLeaveAnimationEffect(new HVEEffect.Options(type, uuIds, texturePath), duration, keepOriginFlag);
        }

        // previewViewModel is used only when isSeek is true, and playback happens even if the
        // append returned null.
        if (isSeek) {
            // play the animated time range
            previewViewModel.playTimeLine(timelineStartTime, timelineEndTime);
        }
        return effect;
    }

    /**
     * Looks up a lane that LaneSizeCheckUtils reports free for [startTime, startTime + 3000] and
     * appends a 3000 ms effect there. It returns null when the editor or main lane is missing, or
     * when appendEffect gives null.
     */
    public static HVEEffect displayCloudSpecial(String type, String texturePath, String uuIds, long startTime) {
        HuaweiVideoEditor editor = EditorManager.EditorManagerHolder.INSTANCE.getEditor();
        HVELane mainLane = EditorManager.EditorManagerHolder.INSTANCE.getMainLane();
        if (editor == null || mainLane == null) {
            return null;
        }
        // turn on wisdom special effects
        HVEEffect effect = LaneSizeCheckUtils.getSpecialFreeLan(editor, startTime, startTime + 3000)
                .appendEffect(new HVEEffect.Options(type, uuIds, texturePath), startTime, 3000);
        if (effect == null) {
            return null;
        }
        // Trims the end so the effect never runs past the main lane; e.g. startTime 8000 with the
        // main lane ending at 10000 gives min(10000, 11000) = 10000.
        effect.setEndTime(Math.min(mainLane.getEndTime(), startTime + 3000));
        return effect;
    }

    /**
     * Only an HVEWordAsset gets a text animation; any other asset, null included, returns null.
     * animType must not be null, since a switch on a null enum throws NullPointerException.
     */
    public static HVETextAnimation displayTextCloudAnimation(EditPreviewViewModel previewViewModel, HVEVisibleAsset hveAsset, String type, String texturePath, String uuIds, long timelineStartTime, long timelineEndTime, HVETextAnimation.Type animType, boolean isSeek, String fontPath) {
        if (!(hveAsset instanceof HVEWordAsset)) {
            return null;
        }
        HVETextAnimation textAnimation = null;
        // Each case sets and reads back the same type, so the result is whatever the asset holds
        // for that type after the set; any other value leaves the result null.
        switch (animType) {
            case ENTER:
                ((HVEWordAsset) hveAsset).setAnimation(texturePath, uuIds, HVETextAnimation.Type.ENTER);
                textAnimation = ((HVEWordAsset) hveAsset).getAnimation(HVETextAnimation.Type.ENTER);
                break;
            case LEAVE:
                ((HVEWordAsset) hveAsset).setAnimation(texturePath, uuIds, HVETextAnimation.Type.LEAVE);
                textAnimation = ((HVEWordAsset) hveAsset).getAnimation(HVETextAnimation.Type.LEAVE);
                break;
            case LOOP:
                ((HVEWordAsset) hveAsset).setAnimation(texturePath, uuIds, HVETextAnimation.Type.LOOP);
                textAnimation = ((HVEWordAsset) hveAsset).getAnimation(HVETextAnimation.Type.LOOP);
                break;
            default:
                break;
        }
        // As with the asset animation, the time range is used only to replay the preview.
        if (isSeek) {
            previewViewModel.playTimeLine(timelineStartTime, timelineEndTime);
        }
        return textAnimation;
    }
}
