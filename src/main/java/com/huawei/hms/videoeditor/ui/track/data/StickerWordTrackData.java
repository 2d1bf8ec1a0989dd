/*
 * Builds track data for sticker and text clips from an SDK asset. Stickers get a thumbnail path.
 * Text clips get a speaker-based audio-lane flag, their type and display text. Then the clip's
 * animation timing is read: a cycle animation duration if one exists, otherwise enter and leave
 * durations. calculationDrawTime shows the whole clip or nothing, depending on how near it is to
 * the playhead.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸和字幕轨道数据
 *
 */
public class StickerWordTrackData extends TrackData {

    /**
     * 贴纸缩略图路径
     */
    public String thumbImageUrl;

    /**
     * 字幕轨道，是否有关联音轨
     */
    public boolean hasAudioLane;

    /**
     * 字幕文字
     */
    public String wordText;

    /**
     * 循环动画时长
     */
    public long cycleAnimTime = 0;

    /**
     * 字幕类型
     */
    public HVEWordAsset.HVEWordAssetType wordType;

    public StickerWordTrackData(HVEAsset asset, double intervalRatio, String language) {
        super(asset, intervalRatio, language);
        initOtherData(asset);
    }

    /**
     * The cast to HVEVisibleAsset below needs every asset passed here to be of that type.
     */
    private void initOtherData(HVEAsset asset) {
        List<HVEEffect> animationList = new ArrayList<>();
        if (asset instanceof HVEStickerAsset) {
            thumbImageUrl = ((HVEStickerAsset) asset).getThumbImageUrl();
            animationList.addAll(asset.getEffectsWithType(HVEEffect.HVEEffectType.STICKER_ANIMATION));
        }
        if (asset instanceof HVEWordAsset) {
            // 该字幕是否有音轨
            int speakerType = ((HVEWordAsset) asset).getSpeakerType();
            // A speaker type of -1 means no associated audio lane; any other value sets the flag.
            hasAudioLane = speakerType != -1;
            wordType = ((HVEWordAsset) asset).getWordAssetType();
            if (wordType == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
                List<String> textInTemplate = ((HVEWordAsset) asset).getAllTextInTemplate();
                // Template text is joined with a trailing space after each part, so ["A", "B"]
                // becomes "A B ". A null or empty list leaves wordText null.
                if (textInTemplate != null && textInTemplate.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < textInTemplate.size(); i++) {
                        builder.append(textInTemplate.get(i));
                        builder.append(" ");
                    }
                    wordText = builder.toString();
                }
            } else {
                wordText = ((HVEWordAsset) asset).getText();
            }
            animationList.addAll(asset.getEffectsWithType(HVEEffect.HVEEffectType.STICKER_ANIMATION));
        }
        // A cycle animation ends the method early, so enter and leave durations stay unset for
        // such clips. The long-to-int casts truncate durations beyond the int range.
        HVEEffect cycleAnim = ((HVEVisibleAsset) asset).getCycleAnimation();
        if (cycleAnim != null) {
            cycleAnimTime = (int) cycleAnim.getDuration();
            return;
        }
        HVEEffect enterAnim = ((HVEVisibleAsset) asset).getEnterAnimation();
        if (enterAnim != null) {
            enterAnimationDuration = (int) enterAnim.getDuration();
        }
        HVEEffect leaveAnim = ((HVEVisibleAsset) asset).getLeaveAnimation();
        if (leaveAnim != null) {
            leaveAnimationDuration = (int) leaveAnim.getDuration();
        }
    }

    @Override
    public void calculationDrawTime(long curTime) {
        this.curTime = curTime;
        // The full clip is drawn when its span reaches within slidTime of the playhead or a long
        // press is active. Otherwise the draw times are 0 to hide it.
        if ((startTime <= curTime + slidTime && endTime >= curTime - slidTime) || inLongPressMode) {
            drawStartTime = startTime;
            drawEndTime = endTime;
        } else {
            drawStartTime = 0;
            drawEndTime = 0;
        }
    }
}
