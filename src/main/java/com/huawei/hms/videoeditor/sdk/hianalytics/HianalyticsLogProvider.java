package com.huawei.hms.videoeditor.sdk.hianalytics;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * Where the engine's analytics events go. The analytics service is not part of this build: an event's data is
 * assembled and logged, and nothing is sent.
 */
public final class HianalyticsLogProvider {
    public static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private static final String TAG = "HianalyticsLogProvider";

    private HianalyticsLogProvider() {
    }

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public void postEvent(BaseInfoGatherEvent event) {
        Context context = AppUtilContext.getContext();
        if (event == null || context == null) {
            return;
        }
        LinkedHashMap<String, String> data = event.getEventData(context);
        SmartLog.d(TAG, "event " + event.getEventId() + " type " + event.getType() + ": " + data.size() + " fields");
    }
}
