package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * DurationJsonData
 *
 * A time value (a duration or a start time, as the event names it) sent with a tracking event.
 */
public class DurationJsonData extends BaseJsonData {
    private String duration;

    public DurationJsonData(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
