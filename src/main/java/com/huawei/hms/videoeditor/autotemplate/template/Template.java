/*
 * Holds one auto-edit template as loaded from JSON: a list of segments, the transitions placed
 * between them, a break point, a total duration and a time unit. The unit is a scale factor:
 * updateDurations passes it to every segment and transition so that each one recomputes its own
 * duration, then rebuilds mDuration as the sum of the segment durations. setUnit triggers that
 * recomputation at once. Replacing the segment list does not, so callers that swap segments must
 * call updateDurations afterwards, as TemplateUtils.adjustTemplateDuration does.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Template {

    @Expose
    @SerializedName(value = "duration")
    public long mDuration;

    @Expose
    @SerializedName(value = "segments")
    public List<Segment> mSegments = new ArrayList<>();

    @Expose
    @SerializedName(value = "transitions")
    public List<Transition> mTransitions = new ArrayList<>();

    @Expose
    @SerializedName(value = "break_point")
    public int mBreakPoint;

    @Expose
    @SerializedName(value = "unit")
    public long mUnit;

    public Music mMusic;

    /**
     * Returns this for chaining; mDuration is not refreshed until updateDurations runs.
     */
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
     * Keeps the caller's list itself and leaves mDuration stale until updateDurations is called.
     */
    public void setSegments(List<Segment> segments) {
        mSegments = segments;
    }

    public Template setTransitions(List<Transition> transitions) {
        mTransitions = transitions;
        return this;
    }

    public void setUnit(long unit) {
        mUnit = unit;
        // Recomputes immediately so durations always match the latest unit.
        updateDurations();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("unit: ").append(mUnit).append(System.lineSeparator());
        builder.append("duration: ").append(mDuration).append(System.lineSeparator());
        builder.append("segments: ").append(System.lineSeparator());

        // With no segments only the unit and duration header is printed.
        if (mSegments == null) {
            return builder.toString();
        }

        for (int i = 0; i < mSegments.size(); i++) {
            builder.append(i + 1);
            builder.append(". ");
            builder.append(mSegments.get(i).toString());
            builder.append(System.lineSeparator());
            // Transitions are matched by segment index, so the one with position i is printed
            // right after segment i+1 in this 1-based listing.
            Transition transition = TemplateUtils.getTransitionByPosition(this, i);
            if (transition != null) {
                builder.append("transition:");
                builder.append(transition.getEffect().getName());
                builder.append(" duration:");
                builder.append(transition.getDuration());
                builder.append(System.lineSeparator());
            }
        }

        return builder.toString();
    }

    public void updateDurations() {
        if (mUnit == 0 || mSegments == null) {
            return;
        }

        // Reset before summing so repeated calls do not add the totals up twice.
        mDuration = 0;
        for (Segment segment : mSegments) {
            segment.updateDuration(mUnit);
            mDuration += segment.getDuration();
        }

        for (Transition transition : mTransitions) {
            transition.updateDuration(mUnit);
        }
    }
}
