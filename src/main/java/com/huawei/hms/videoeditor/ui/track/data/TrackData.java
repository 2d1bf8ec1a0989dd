/*
 * Two constructors fill the public fields from an HVEAsset or an HVEEffect, and both end in
 * changeIntervalRatio. That method derives the one-screen time from the display width, then calls
 * refreshShowSize to rebuild the widths and both rects. Callers read and set the fields directly,
 * so after changing duration or viewHeight, refreshShowSize must run again for the rects to match.
 * After a zoom change, changeIntervalRatio does both steps. The draw-time methods record the
 * playhead time and set the window, which in this class is always the whole clip from startTime to
 * endTime.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import android.content.res.Resources;
import android.graphics.RectF;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.List;

/**
 * What a track view draws of one asset or effect: its times on the timeline, its size at the
 * current scale (intervalRatio pixels a millisecond) and the window of it to draw.
 */
public class TrackData {
    /**
     * Width of a handle at each end of a clip.
     */
    public static final int FRAME_WIDTH = SizeUtils.dp2Px(16f);

    public static final int CHILD_LANE_TRACK_HEIGHT = SizeUtils.dp2Px(32f);

    public static final int CHILD_LANE_TRACK_HEIGHT_PADDING = SizeUtils.dp2Px(2f);

    /**
     * A lane is the track height plus the padding once above and once below; the shift by one
     * doubles the padding.
     */
    public static final int CHILD_LANE_HEIGHT = CHILD_LANE_TRACK_HEIGHT + (CHILD_LANE_TRACK_HEIGHT_PADDING << 1);

    public enum SpeedType {
        NULL, NORMAL, CURVE
    }

    /**
     * Starts empty rather than null, so a null asset or effect still leaves a usable id.
     */
    public String uuid = "";

    public String language;

    public String assetPath;

    public HVEAsset.HVEAssetType assetType;

    public int laneIndex;

    public int assetIndex;

    public int firstMenuId;

    public long startTime;

    public long endTime;

    public long duration;

    public long trimInTime;

    public long trimOutTime;

    public long originLength;

    public double intervalRatio;

    public int viewHeight = CHILD_LANE_TRACK_HEIGHT;

    public float realWidth;

    public float measureWidth;

    public RectF drawRect;

    public RectF viewRect;

    public long curTime;

    public long drawStartTime;

    public long drawEndTime;

    /**
     * Time drawn on each side of the playhead: one screen.
     */
    public long slidTime;

    public double oneScreenTime;

    public boolean inLongPressMode;

    public boolean isSelected;

    public float speed = 1.0f;

    public SpeedType speedType = SpeedType.NULL;

    public String speedText = "";

    public boolean isMute;

    public float volume = 1.0f;

    public boolean isChangeVoice;

    public int changeVoiceType;

    public int enterAnimationDuration;

    public int leaveAnimationDuration;

    public List<Long> keyFrames;

    /**
     * Stays -1 unless the asset has key-frame ability and reports its selected key frame.
     */
    public int keyFramesIndex = -1;

    public TrackData(HVEAsset asset, double intervalRatio, String language) {
        this.intervalRatio = intervalRatio;
        this.language = language;
        // With a null asset every field keeps its default, and the sizes below are still computed
        // from a duration of 0.
        if (asset != null) {
            uuid = asset.getUuid();
            assetPath = asset.getPath();
            assetType = asset.getType();
            laneIndex = asset.getLaneIndex();
            assetIndex = asset.getIndex();
            startTime = asset.getStartTime();
            endTime = asset.getEndTime();
            duration = asset.getDuration();
            trimInTime = asset.getTrimIn();
            trimOutTime = asset.getTrimOut();
            originLength = asset.getOriginLength();
            if (asset instanceof HVEKeyFrameAbility) {
                keyFrames = ((HVEKeyFrameAbility) asset).getAllKeyFrameTimestamp();
                keyFramesIndex = ((HVEKeyFrameAbility) asset).getSelectedKeyFrame();
            }
            // A voice type of 0 means no voice change; only audio and video assets carry one.
            int voiceType = 0;
            if (asset instanceof HVEAudioAsset) {
                voiceType = ((HVEAudioAsset) asset).getVoiceType();
            } else if (asset instanceof HVEVideoAsset) {
                voiceType = ((HVEVideoAsset) asset).getVoiceType();
            }
            isChangeVoice = voiceType != 0;
            changeVoiceType = voiceType;
        }
        // Runs after the fields are copied, so the sizes use this asset's duration.
        changeIntervalRatio(intervalRatio);
    }

    public TrackData(HVEEffect effect, double intervalRatio, String language) {
        this.intervalRatio = intervalRatio;
        this.language = language;
        // An effect sets no path, type, trim or origin length; those stay null or 0.
        if (effect != null) {
            uuid = effect.getUuid();
            laneIndex = effect.getLaneIndex();
            startTime = effect.getStartTime();
            endTime = effect.getEndTime();
            duration = effect.getDuration();
        }
        changeIntervalRatio(intervalRatio);
    }

    /**
     * Sizes the clip for its duration at the current scale.
     */
    public void refreshShowSize() {
        // Worked example: a duration of 2000 ms at 0.1 px/ms gives realWidth 200 px.
        realWidth = TimeLineUtil.timeToX(duration, intervalRatio);
        // The handles sit outside the clip's own width, one at each end, so the view is 200 + 2 ×
        // FRAME_WIDTH wide in the example.
        measureWidth = realWidth + (FRAME_WIDTH << 1);
        // The clip is drawn between the handles, starting at FRAME_WIDTH.
        drawRect = new RectF(FRAME_WIDTH, 0, FRAME_WIDTH + realWidth, viewHeight);
        viewRect = new RectF(0, 0, measureWidth, viewHeight);
    }

    public void changeIntervalRatio(double intervalRatio) {
        this.intervalRatio = intervalRatio;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // This is the time one screen width covers, for example 1080 px at 0.1 px/ms gives 10800
        // ms; a zero or negative ratio yields 0 instead of dividing by it.
        oneScreenTime = intervalRatio <= 0 ? 0 : screenWidth / intervalRatio;
        slidTime = (long) oneScreenTime;
        refreshShowSize();
    }

    /**
     * The whole clip is drawn.
     */
    public void calculationDrawTime(long curTime) {
        // The playhead time is kept, but the window does not depend on it here.
        this.curTime = curTime;
        drawStartTime = startTime;
        drawEndTime = endTime;
    }

    /**
     * While a handle is dragged; subclasses narrow the window.
     */
    public void calculationClipDrawTime(long curTime, boolean isMovingLeft) {
        // Here the direction is not used, and the window stays the whole clip.
        this.curTime = curTime;
        drawStartTime = startTime;
        drawEndTime = endTime;
    }
}
