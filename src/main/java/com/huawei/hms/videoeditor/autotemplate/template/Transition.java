/*
 * One transition in a template. Its size is a fraction of the template unit, and its position is
 * the index of the segment it follows, which TemplateUtils.getTransitionByPosition matches
 * against. Template.updateDurations turns the size into an actual duration.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transition {
    @Expose
    @SerializedName(value = "duration")
    public long mDuration;

    @Expose
    @SerializedName(value = "effect")
    public TransEffect mEffect;

    @Expose
    @SerializedName(value = "position")
    public int mPosition;

    @Expose
    @SerializedName(value = "size")
    public float mSize;

    public long getDuration() {
        return mDuration;
    }

    public TransEffect getEffect() {
        return mEffect;
    }

    public int getPosition() {
        return mPosition;
    }

    public float getSize() {
        return mSize;
    }

    public Transition setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public Transition setEffect(TransEffect effect) {
        mEffect = effect;
        return this;
    }

    public Transition setPosition(int position) {
        mPosition = position;
        return this;
    }

    public Transition setSize(float size) {
        mSize = size;
        return this;
    }

    /**
     * Truncates to long. Example: size 0.5 with unit 3000 gives 1500, and 0.3333 with unit 1000
     * gives 333.
     */
    public void updateDuration(long unit) {
        mDuration = (long) (mSize * unit);
    }
}
