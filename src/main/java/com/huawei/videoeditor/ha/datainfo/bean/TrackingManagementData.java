package com.huawei.videoeditor.ha.datainfo.bean;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.PetalLogProvider;
import com.huawei.videoeditor.ha.datainfo.TrackField;

/**
 * TrackingManagementData
 *
 * One tracking event of the app (an event id, an event name and an optional json data bean). The static log methods
 * post it through PetalLogProvider, which sets up the analytics SDK on the first event and sends the bean's fields
 * as an operation event; PetalLogExecutor drops it while analytics is closed.
 */
public class TrackingManagementData {
    private static final String TAG = "TrackingManagementData";

    private static String entranceData = TrackField.TRACK_ENTRANCE;

    private final String operationCode;

    private final String eventName;

    private final String deviceId;

    private final String direction;

    private final String result;

    private final String data;

    private TrackingManagementData(String operationCode, String eventName, String direction, String result,
        String data) {
        this.operationCode = operationCode;
        this.eventName = eventName;
        this.deviceId = TrackField.getInDeviceID();
        this.direction = direction;
        this.result = result;
        this.data = data;
    }

    /**
     * The event id this bean is posted under by PetalLogProvider.
     */
    public String getOperationCode() {
        return operationCode;
    }

    /**
     * The entrance the app was opened from, TrackField.TRACK_ENTRANCE unless changed.
     */
    public static String getEntranceData() {
        return entranceData;
    }

    public static void logEvent(String eventId, String eventName, BaseJsonData jsonData) {
        postEvent(eventId, eventName, jsonData, null, null);
    }

    /**
     * An event of entering a function or page.
     */
    public static void logEventIn(String eventId, String eventName, BaseJsonData jsonData) {
        postEvent(eventId, eventName, jsonData, "in", null);
    }

    /**
     * An event of leaving a function or page.
     */
    public static void logEventOut(String eventId, String eventName, BaseJsonData jsonData) {
        postEvent(eventId, eventName, jsonData, "out", null);
    }

    /**
     * An event with the result code of the operation it reports (0 for success).
     */
    public static void logResultEvent(String eventId, String eventName, BaseJsonData jsonData, int result) {
        postEvent(eventId, eventName, jsonData, null, String.valueOf(result));
    }

    private static void postEvent(String eventId, String eventName, BaseJsonData jsonData, String direction,
        String result) {
        SmartLog.d(TAG, "logEvent " + eventId + " " + eventName);
        PetalLogProvider.getInstance().postEvent(new TrackingManagementData(eventId, eventName, direction, result,
            jsonData == null ? null : jsonData.json2String()));
    }
}
