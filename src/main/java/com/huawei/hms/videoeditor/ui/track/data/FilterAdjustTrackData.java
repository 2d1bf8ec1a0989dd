/*
 * Turns a filter or adjustment effect into timeline track data. It records whether the effect acts
 * on the whole timeline, the main lane or a picture-in-picture lane. It also decides when the clip
 * is drawn in full and when it is hidden.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

/**
 * 调节轨道数据
 *
 */
public class FilterAdjustTrackData extends TrackData {
    public enum ActionObject {
        GLOBAL, // 全局的
        MAIN, // 主轨
        PIP // 画中画
    }

    public ActionObject actionObject = ActionObject.GLOBAL;

    /**
     * 滤镜，调节的特效数量
     */
    public int filterNum = 1;

    public FilterAdjustTrackData(HVEEffect effect, double intervalRatio, String language) {
        super(effect, intervalRatio, language);
        initOtherData(effect);
    }

    /**
     * The global flag is checked first, so a global effect is GLOBAL whatever its index. Affect
     * index 0 means the main lane, and any other index means picture-in-picture.
     */
    private void initOtherData(HVEEffect effect) {
        // 主轨特效作用对象
        if (effect.isGlobalAffect()) {
            actionObject = ActionObject.GLOBAL;
        } else if (effect.getAffectIndex() == 0) {
            actionObject = ActionObject.MAIN;
        } else {
            actionObject = ActionObject.PIP;
        }
    }

    @Override
    public void calculationDrawTime(long curTime) {
        this.curTime = curTime;

        // The whole clip is drawn when it overlaps the playhead ±slidTime or during a long press.
        // For example, start 1000, end 2000, curTime 5000 and slidTime 2000 fail the test because
        // 2000 < 3000, so both draw times become 0.
        if ((startTime <= curTime + slidTime && endTime >= curTime - slidTime) || inLongPressMode) {
            drawStartTime = startTime;
            drawEndTime = endTime;
        } else {
            drawStartTime = 0;
            drawEndTime = 0;
        }
    }
}
