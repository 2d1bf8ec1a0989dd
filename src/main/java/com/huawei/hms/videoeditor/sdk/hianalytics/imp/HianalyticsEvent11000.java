package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * Event 11000 carries a single value, the moment it was created, which getCustomizedData emits as
 * one "timeStamp" entry.
 */
@KeepOriginal
public class HianalyticsEvent11000 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11000";

    private long timeStamp;

    /**
     * Post Event
     */
    public static void postEvent() {
        HianalyticsEvent11000 event = new HianalyticsEvent11000();
        // Wall-clock milliseconds since the Unix epoch, captured here before the event is handed
        // to the provider.
        event.setTimeStamp(System.currentTimeMillis());

        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    /**
     * Get timeStamp
     *
     * @return timeStamp. Unit: millisecond
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Set time stamp
     *
     * @param timeStamp the time stamp. Unit: millisecond
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Get Customized Data
     *
     * @return data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // The long is sent as decimal text, e.g. 1234 becomes "1234".
        data.put("timeStamp", String.valueOf(timeStamp));
        return data;
    }

    /**
     * Get version
     *
     * @return version
     */
    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    /**
     * Get event id
     *
     * @return event id
     */
    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    /**
     * Get Type
     *
     * @return 0
     */
    @Override
    public int getType() {
        return 0;
    }
}
