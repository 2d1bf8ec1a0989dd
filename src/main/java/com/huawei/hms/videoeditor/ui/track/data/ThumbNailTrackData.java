/*
 * Builds the track data for one video clip, on the main lane or as picture-in-picture, from an SDK
 * asset. It sets the main-lane geometry, reads flags for attached effects, enter and leave
 * animation durations, the mute state and volume, and the speed label and type. It also works out
 * a playback speed from the trimmed length and the timeline span. preThumbNalTime depends on
 * viewHeight and intervalRatio, so changeIntervalRatio recomputes it whenever the scale changes.
 * The two calculation methods narrow the drawn time span around the playhead the same way the
 * audio track does.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import android.graphics.RectF;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.text.NumberFormat;
import java.util.List;

/**
 * 视频轨道数据
 *
 */
public class ThumbNailTrackData extends TrackData {

    public static final String TAIL_ADD_UUID = "tail_add";
    /**
     * 片尾默认时长
     */
    public static final int TAIL_DURATION = 3000;

    /**
     * 转场开始时长
     */
    public long transInTime;

    /**
     * 转场结束时长
     */
    public long transOutTime;

    /**
     * 是否是片尾添加的空视频
     */
    public boolean isTail;

    /**
     * 是否添加了转场
     */
    public boolean isAddTrans;

    /**
     * 是否倒序
     */
    public boolean isReversed;

    /**
     * 是否添加了美化滤镜
     */
    public boolean isAddBeautify;

    /**
     * 是否添加了滤镜
     */
    public boolean isAddFilters;

    /**
     * 是否添加了调节
     */
    public boolean isAddAdjustments;

    /**
     * 是否添加了稳定特效
     */
    public boolean isAddStabilization;

    /**
     * 多少时长添加一个缩略图 / 单位像素
     */
    public double preThumbNalTime;

    public boolean isPip;

    /**
     * 是否是当前主轨素材
     */
    public boolean isCurMainLaneAsset;

    /**
     * Only main-lane clips get the fixed 48dp height and rectangles here; picture-in-picture keeps
     * what the superclass set.
     */
    public ThumbNailTrackData(HVEAsset asset, double intervalRatio, boolean isPip, String language) {
        super(asset, intervalRatio, language);
        this.isPip = isPip;
        if (!isPip) {
            viewHeight = SizeUtils.dp2Px(48f);
            // The draw area starts FRAME_WIDTH in from the left and is as wide as the duration
            // converted to x at the current ratio.
            drawRect = new RectF(TrackData.FRAME_WIDTH, 0, TrackData.FRAME_WIDTH
                    + TimeLineUtil.timeToX(duration, intervalRatio), viewHeight);
            viewRect = new RectF(0, 0, measureWidth, viewHeight);
        }
        initOtherData(asset);
    }

    private void initOtherData(HVEAsset asset) {
        if (asset == null) {
            return;
        }
        // viewHeight divided by intervalRatio. For example, a height of 144 at a ratio of 0.5
        // gives 288.
        preThumbNalTime = BigDecimalUtil.div(viewHeight, intervalRatio);
        // Each flag is true as soon as at least one effect of that type is attached.
        isAddFilters = !ArrayUtil.isEmpty(asset.getEffectsWithType(HVEEffect.HVEEffectType.FILTER));
        isAddAdjustments = !ArrayUtil.isEmpty(asset.getEffectsWithType(HVEEffect.HVEEffectType.ADJUST));
        isAddBeautify = !ArrayUtil.isEmpty(asset.getEffectsWithType(HVEEffect.HVEEffectType.BEAUTY));
        isAddStabilization = !ArrayUtil.isEmpty(asset.getEffectsWithType(HVEEffect.HVEEffectType.STABILIZATION));

        List<HVEEffect> effectList = asset.getEffectsWithType(HVEEffect.HVEEffectType.ANIMATION);
        if (!ArrayUtil.isEmpty(effectList)) {
            for (HVEEffect effect : effectList) {
                // 获取动画类型
                String animationType = effect.getStringVal("animation_type");
                // If several effects share a type, the last one in the list sets the duration.
                if (animationType.equals("enter_animation")) {
                    enterAnimationDuration = (int) effect.getDuration();
                }
                if (animationType.equals("leave_animation")) {
                    leaveAnimationDuration = (int) effect.getDuration();
                }
            }
        }

        if (asset instanceof HVEVideoAsset) {
            isMute = ((HVEVideoAsset) asset).getMuteState();
            volume = ((HVEVideoAsset) asset).getVolume();

            // A fixed speed other than 1.0 takes priority over a curve name, and a curve is shown
            // only at speed 1.0.
            if (((HVEVideoAsset) asset).getSpeed() != 1.0f) {
                speedType = SpeedType.NORMAL;
                speedText = NumberFormat.getInstance().format(asset.getSpeed()) + "x";
            } else if (!TextUtils.isEmpty(((HVEVideoAsset) asset).getCurveName())) {
                speedType = SpeedType.CURVE;
                speedText = ((HVEVideoAsset) asset).getCurveName();
            } else {
                speedType = SpeedType.NULL;
                speedText = "";
            }
            isReversed = ((HVEVideoAsset) asset).isVideoReverse();
        }
        if (asset instanceof HVEVideoAsset) {
            // Overwrites the speed set by the superclass with the trimmed source length divided by
            // the timeline span. For example, originLength 10000, trims 1000 and 1000, and a span
            // of 4000 give 2.0. This is float division, so a zero span yields Infinity, or NaN
            // when the numerator is also 0.
            speed = (float) (originLength - trimInTime - trimOutTime) / (endTime - startTime);
        }
    }

    @Override
    public void calculationClipDrawTime(long curTime, boolean isMovingLeft) {
        super.calculationClipDrawTime(curTime, isMovingLeft);
        if (isSelected) {
            // Same selected and unselected windows as the audio track. Example: startTime 0,
            // endTime 10000, curTime 4000 and oneScreenTime 3000 give 4000 to 7000 when moving
            // left and 1000 to 4000 otherwise.
            drawStartTime = isMovingLeft ? curTime : Math.max(startTime, curTime - (int) oneScreenTime);
            drawEndTime = isMovingLeft ? Math.min(curTime + (int) oneScreenTime, endTime) : curTime;
        } else {
            long minCurTime = Math.max(startTime, curTime - (int) oneScreenTime);
            long maxCurTime = Math.min(curTime + (int) oneScreenTime, endTime);

            if (startTime >= maxCurTime && endTime <= minCurTime) {
                drawStartTime = 0;
                drawEndTime = 0;
            } else {
                drawStartTime = Math.max(minCurTime, startTime);
                drawEndTime = Math.min(maxCurTime, endTime);
            }
        }
    }

    @Override
    public void calculationDrawTime(long curTime) {
        if (inLongPressMode) {
            super.calculationDrawTime(curTime);
            return;
        }
        this.curTime = curTime;
        // The draw span is the clip clamped to the playhead ±slidTime. For example, 1000 to 5000
        // with curTime 3000 and slidTime 1000 draws 2000 to 4000.
        long minCurTime = Math.max(startTime, curTime - slidTime);
        long maxCurTime = Math.min(curTime + slidTime, endTime);

        if (startTime >= maxCurTime && endTime <= minCurTime) {
            drawStartTime = 0;
            drawEndTime = 0;
        } else {
            drawStartTime = Math.max(minCurTime, startTime);
            drawEndTime = Math.min(maxCurTime, endTime);
        }
    }


    @Override
    public void changeIntervalRatio(double intervalRatio) {
        super.changeIntervalRatio(intervalRatio);
        // Reads the field after the superclass call, not the parameter, so thumbnail spacing
        // follows the scale now stored.
        preThumbNalTime = BigDecimalUtil.div(viewHeight, this.intervalRatio);
    }
}
