/*
 * Records a named action's start and end times, using an end time of -1 to mean the action has not
 * finished yet.
 */
package com.huawei.agconnect.apms;

/**
 * Represents a named, timed action with its start and end times.
 */
public class TimedSpan {
    public boolean ended;
    public long endTime;
    public String name;
    public long startTime;
    public String tag;

    public TimedSpan(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = -1;
        this.tag = "";
        this.ended = false;
    }

    public boolean isEnded() {
        if (ended) {
            return true;
        }
        // Any end time other than -1 marks the span ended; the flag then stays true even if
        // endTime is later set back to -1.
        if (endTime != -1) {
            ended = true;
            return true;
        }
        return false;
    }

    public String getTag() {
        return tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }
}
