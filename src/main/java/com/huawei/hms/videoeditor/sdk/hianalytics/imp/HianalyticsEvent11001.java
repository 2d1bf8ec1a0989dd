package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * This has the same shape as event 11000 under event id "11001": one timestamp field, posted
 * through HianalyticsLogProvider.
 */
@KeepOriginal
public class HianalyticsEvent11001 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11001";

    private long timeStamp;

    /**
     * postEvent
     */
    public static void postEvent() {
        HianalyticsEvent11001 event = new HianalyticsEvent11001();
        // Epoch milliseconds taken when the event is built, before the provider receives it.
        event.setTimeStamp(System.currentTimeMillis());

        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    /**
     * Get time stamp
     *
     * @return time stamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Set time stamp
     *
     * @param timeStamp the time stamp. Unit: millisecond.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Get Customized Data
     *
     * @return Customized data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the single "timeStamp" entry is emitted as
        // decimal text.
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
