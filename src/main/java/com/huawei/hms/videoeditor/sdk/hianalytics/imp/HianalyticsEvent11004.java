package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * Event 11004 reports only a success flag, encoded as 1 or 0.
 */
@KeepOriginal
public class HianalyticsEvent11004 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11004";

    private int result;

    /**
     * postEvent
     *
     * @param result true Success; false Failed
     */
    public static void postEvent(boolean result) {
        HianalyticsEvent11004 event = new HianalyticsEvent11004();
        // The boolean becomes 1 for true and 0 for false. setResult itself stores any int
        // unchanged.
        event.setResult(result ? 1 : 0);
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    /**
     * Get result
     *
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     * Set result
     *
     * @param result true Success; false Failed
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Get Customized Data
     *
     * @return customized data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // The result is emitted as decimal text, e.g. "1" or "0".
        data.put("result", String.valueOf(result));
        return data;
    }

    /**
     * Get Version
     *
     * @return Version
     */
    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    /**
     * Get Event Id
     *
     * @return EVENT_ID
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
