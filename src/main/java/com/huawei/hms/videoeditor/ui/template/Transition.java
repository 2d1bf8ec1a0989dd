/*
 * Transition entry of a template, mapped to JSON by Gson; setters return this so calls can be
 * chained.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transition {
    // 时长
    @Expose
    @SerializedName("duration")
    private long mDuration;

    // 特效类型
    @Expose
    @SerializedName("effect")
    private TransEffect mEffect;

    // 位置
    @Expose
    @SerializedName("position")
    private int mPosition;

    // 时长比例大小
    @Expose
    @SerializedName("size")
    private float mSize;

    /**
     * Holds whatever was last set or computed by updateDuration.
     */
    public long getDuration() {
        return mDuration;
    }

    public TransEffect getEffect() {
        return mEffect;
    }

    /**
     * Matched against a segment index by TemplateUtils.getTransitionByPosition.
     */
    public int getPosition() {
        return mPosition;
    }

    public float getSize() {
        return mSize;
    }

    public Transition setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }

    public Transition setEffect(TransEffect effect) {
        this.mEffect = effect;
        return this;
    }

    public Transition setPosition(int position) {
        this.mPosition = position;
        return this;
    }

    public Transition setSize(float size) {
        this.mSize = size;
        return this;
    }

    /**
     * 按时长比例更新当前转场的时长
     *
     * @param duration 片段时长
     */
    public void updateDuration(long duration) {
        // The duration is size times the segment duration, truncated toward zero, e.g. size 0.3
        // with 1001 gives 300.
        mDuration = (long) (mSize * duration);
    }
}
