/*
 * Builds the display state of one audio clip on the timeline from an SDK audio asset: speed label,
 * mute flag, name, fade lengths, audio type and a sorted set of waveform values. The constructor
 * copies these fields and then applies the current interval ratio. The two calculation methods
 * then narrow the drawn time span, [drawStartTime, drawEndTime], around the playhead.
 * calculationClipDrawTime is used while clipping a clip, and calculationDrawTime is used
 * otherwise. updateFootPrints replaces the waveform set whenever new samples arrive.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;

import java.text.NumberFormat;
import java.util.List;
import java.util.TreeSet;

/**
 * 音频轨道数据
 *
 */
public class AudioTrackData extends TrackData {

    /**
     * 是否绘制上下两条声波纹
     */
    public static final boolean DRAW_BOTH_WAVE = false;

    /**
     * Log tag for the draw-range trace printed at the end of calculationDrawTime.
     */
    public static final String DTS_TAG = "AUDIO_WAVE_DTS_TAG";

    /**
     * 音频名称
     */
    public String audioName;

    /**
     * 音频类型
     */
    public int audioType;

    /**
     * 音频淡入时长
     */
    public long fadeInTime;

    /**
     * 音频淡出时长
     */
    public long fadeOutTime;

    /**
     * 音轨波形图
     */
    public TreeSet<Float> footPrints = new TreeSet<>();

    public static final String CLICK_AUDIO_COLLECTION = "CLICK_AUDIO_COLLECTION";

    public static final String CLICK_ADD_AUDIO = "CLICK_ADD_AUDIO";

    public AudioTrackData(HVEAsset asset, double intervalRatio, String language) {
        super(asset, intervalRatio, language);
        initOtherData(asset);
    }

    /**
     * Only HVEAudioAsset fills these fields; for any other asset only the interval ratio is
     * applied.
     */
    private void initOtherData(HVEAsset asset) {
        // 获取音轨数据
        if (asset instanceof HVEAudioAsset) {
            speed = asset.getSpeed();
            // Zero or negative volume counts as muted.
            isMute = ((HVEAudioAsset) asset).getVolume() <= 0;
            if (((HVEAudioAsset) asset).getSpeed() != 1.0f) {
                speedType = SpeedType.NORMAL;
                // Formats with the default locale, so a speed of 1.5 gives "1.5x" and a speed of
                // exactly 1.0 shows no label.
                speedText = NumberFormat.getInstance().format(asset.getSpeed()) + "x";
            } else {
                speedType = SpeedType.NULL;
                speedText = "";
            }
            audioName = ((HVEAudioAsset) asset).getAudioName();
            // 当前可能拿不到AudioAsset的名称，需要使用一个默认名称
            if (TextUtils.isEmpty(audioName)) {
                audioName = "";
            }
            fadeInTime = ((HVEAudioAsset) asset).getFadeInTime();
            fadeOutTime = ((HVEAudioAsset) asset).getFadeOutTime();
            audioType = ((HVEAudioAsset) asset).getAudioType();
        }
        // Runs last, after the fields above are set, using the ratio already stored by the
        // superclass constructor.
        changeIntervalRatio(intervalRatio);
    }

    @Override
    public void calculationClipDrawTime(long curTime, boolean isMovingLeft) {
        super.calculationClipDrawTime(curTime, isMovingLeft);
        if (isSelected) {
            // While selected, the span runs from the playhead one screen in the direction of
            // movement. For example, with startTime 0, endTime 10000, curTime 4000 and
            // oneScreenTime 3000, moving left draws 4000 to 7000, and otherwise 1000 to 4000.
            drawStartTime = isMovingLeft ? curTime : Math.max((int) (curTime - oneScreenTime), startTime);
            drawEndTime = isMovingLeft ? Math.min(endTime, (int) (curTime + oneScreenTime)) : curTime;
        } else {
            // Unselected clips draw one screen on each side of the playhead, clamped to the clip;
            // the int cast truncates oneScreenTime.
            long minCurTime1 = Math.max(startTime, curTime - (int) oneScreenTime);
            long maxCurTime1 = Math.min(endTime, (int) (curTime + oneScreenTime));

            if (startTime >= maxCurTime1 && endTime <= minCurTime1) {
                drawStartTime = 0;
                drawEndTime = 0;
            } else {
                drawStartTime = Math.max(minCurTime1, startTime);
                drawEndTime = Math.min(maxCurTime1, endTime);
            }
        }
    }

    @Override
    public void calculationDrawTime(long curTime) {
        // Long-press mode uses the superclass range unchanged.
        if (inLongPressMode) {
            super.calculationDrawTime(curTime);
            return;
        }
        this.curTime = curTime;
        drawStartTime = 0;
        drawEndTime = 0;
        // Example: startTime 1000, endTime 5000, curTime 3000 and slidTime 1000 give min 2000 and
        // max 4000, so the clip draws from 2000 to 4000.
        long minCurTime = Math.max(startTime, curTime - slidTime);
        long maxCurTime = Math.min(curTime + slidTime, endTime);

        if (startTime >= maxCurTime && endTime <= minCurTime) {
            drawStartTime = 0;
            drawEndTime = 0;
        } else {
            drawStartTime = Math.max(minCurTime, startTime);
            drawEndTime = Math.min(maxCurTime, endTime);
        }
        SmartLog.i(DTS_TAG, "calculationDrawTime curTime = " + curTime + " , slidTime = " + slidTime + " , " +
                "drawStartTime = " + drawStartTime + " , drawEndTime = " + drawEndTime);
    }

    public void updateFootPrints(List<Float> footPrints) {
        // A new set is built on every call, so an empty list clears the waveform instead of
        // keeping the old values.
        this.footPrints = new TreeSet<>();
        if (!ArrayUtil.isEmpty(footPrints)) {
            this.footPrints.addAll(footPrints);
        }
    }
}
