/*
 * Holds a whole template: the length of one size unit, its ordered segments, the transitions
 * between them, a break point and music. Gson reads and writes the @Expose fields. setUnit stores
 * the unit and then recomputes durations, so segment, speed-part, motion and transition durations
 * all come from sizes times the unit. Lists that are replaced or added to afterwards need another
 * updateDurations call. toString prints a numbered listing of the segments, each followed by the
 * transition found for its position.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Template {
    // duration of one size unit; segment durations are multiples of it
    @Expose
    @SerializedName("unit")
    private long mUnit;

    /**
     * Total of all segment durations, rebuilt by updateDurations; transition durations are not
     * added to it.
     */
    @Expose
    @SerializedName("duration")
    private long mDuration;

    @Expose
    @SerializedName("break_point")
    private int mBreakPoint;

    private Music mMusic;

    @Expose
    @SerializedName("segments")
    private List<Segment> mSegments = new ArrayList<>();

    @Expose
    @SerializedName("transitions")
    private List<Transition> mTransitions = new ArrayList<>();

    /**
     * Sets the duration unit and recomputes all durations.
     *
     * @param unit duration of one size unit
     */
    public void setUnit(long unit) {
        mUnit = unit;
        // With unit 0, updateDurations returns at once and every duration keeps its old value.
        updateDurations();
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderWith("unit: ");
        builder.append(mUnit);
        builder.append(System.lineSeparator());

        builder.append("duration: ");
        builder.append(mDuration);
        builder.append(System.lineSeparator());

        builder.append("segments: ");
        builder.append(System.lineSeparator());

        if (mSegments != null) {
            // Segments are numbered from 1 in the output, while the transition lookup uses the
            // same segment's zero-based index.
            for (int index = 0; index < mSegments.size(); index++) {
                builder.append(index + 1);
                builder.append(". ");
                builder.append(mSegments.get(index).toString());
                builder.append(System.lineSeparator());

                Transition transition = TemplateUtils.getTransitionByPosition(this, index);
                if (transition != null) {
                    builder.append("transition:");
                    builder.append(transition.getEffect().getName());
                    builder.append(" duration:");
                    builder.append(transition.getDuration());
                    builder.append(System.lineSeparator());
                }
            }
        }

        return builder.toString();
    }

    /**
     * Returns early when the unit is 0 or the segment list is null, leaving old durations in
     * place. Otherwise it resets the total and adds each segment's duration after recomputing it;
     * sizes 2 and 3 with unit 500 give 1000 + 1500 = 2500.
     */
    public void updateDurations() {
        if (mUnit == 0 || mSegments == null) {
            return;
        }

        this.mDuration = 0;
        for (Segment segment: mSegments) {
            segment.updateDuration(mUnit);
            mDuration += segment.getDuration();
        }

        // Transitions are updated with the same unit but do not count towards the total.
        for (Transition transition : mTransitions) {
            transition.updateDuration(mUnit);
        }
    }

    public Template addSegment(Segment segment) {
        mSegments.add(segment);
        return this;
    }

    public Template addTransition(Transition transition) {
        mTransitions.add(transition);
        return this;
    }

    public int getBreakPoint() {
        return mBreakPoint;
    }

    public long getDuration() {
        return mDuration;
    }

    public Music getMusic() {
        return mMusic;
    }

    public List<Segment> getSegments() {
        return mSegments;
    }

    public List<Transition> getTransitions() {
        return mTransitions;
    }

    public long getUnit() {
        return mUnit;
    }

    public void setBreakPoint(int breakPoint) {
        mBreakPoint = breakPoint;
    }

    public void setMusic(Music music) {
        mMusic = music;
    }

    /**
     * Replacing the segments does not recompute durations; call updateDurations or setUnit
     * afterwards.
     */
    public void setSegments(List<Segment> segments) {
        mSegments = segments;
    }

    public Template setTransitions(List<Transition> transitions) {
        mTransitions = transitions;
        return this;
    }
}
