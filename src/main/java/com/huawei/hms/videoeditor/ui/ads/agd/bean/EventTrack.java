/*
 * Pairs an event name with the URL recorded for it. MaterialMeta keeps a list of these, and
 * nothing stops two entries from sharing the same event name.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class EventTrack {
    private String event;

    private String trackUrl;

    public String getEvent() {
        return event;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
}
