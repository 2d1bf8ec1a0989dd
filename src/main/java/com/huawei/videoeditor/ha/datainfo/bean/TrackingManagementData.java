package com.huawei.videoeditor.ha.datainfo.bean;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.videoeditor.ha.PetalLogExecutor;
import com.huawei.videoeditor.ha.datainfo.TrackField;

import java.util.LinkedHashMap;

/**
 * TrackingManagementData
 *
 * Posts the app's tracking events (an event id, an event name and an optional json data bean) as
 * operation events through PetalLogExecutor, which drops them while analytics is closed.
 */
public class TrackingManagementData {
    private static final String TAG = "TrackingManagementData";

    private static final int EVENT_TYPE_OPERATION = 0;

    private static final String KEY_EVENT_NAME = "eventName";

    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_DIRECTION = "direction";

    private static final String KEY_RESULT = "result";

    private static final String KEY_DATA = "data";

    private static String entranceData = TrackField.TRACK_ENTRANCE;

    private TrackingManagementData() {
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
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put(KEY_EVENT_NAME, eventName);
        mapValue.put(KEY_DEVICE_ID, TrackField.getInDeviceID());
        if (direction != null) {
            mapValue.put(KEY_DIRECTION, direction);
        }
        if (result != null) {
            mapValue.put(KEY_RESULT, result);
        }
        if (jsonData != null) {
            mapValue.put(KEY_DATA, jsonData.json2String());
        }
        SmartLog.d(TAG, "logEvent " + eventId + " " + eventName);
        PetalLogExecutor.instance.postEvent(EVENT_TYPE_OPERATION, eventId, mapValue);
    }
}
