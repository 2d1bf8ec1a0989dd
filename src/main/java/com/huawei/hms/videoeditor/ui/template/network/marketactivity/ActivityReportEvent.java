/*
 * Request event for reporting a marketing activity event, with a fixed endpoint path and two
 * fields that ActivityReportConverter copies into the body.
 */
package com.huawei.hms.videoeditor.ui.template.network.marketactivity;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class ActivityReportEvent extends BaseEvent {
    private String activityCode;
    /**
     * Stays 0 if setReportEventId is never called.
     */
    private int eventId;
    public ActivityReportEvent() {
        super("/v1/petalvideoeditor/up/marketing-activity/event/report");
    }

    public String getActivityCode() {
        return activityCode;
    }

    public int getReportEventId() {
        return eventId;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setReportEventId(int eventId) {
        this.eventId = eventId;
    }

}
