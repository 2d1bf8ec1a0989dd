package com.huawei.hms.videoeditor.apk.support;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member of MiscUtils.kt that Java code calls (the Kotlin file is not compiled): the device
 * info the account pages take.
 */
public final class MiscUtils {
    private static final String DEVICE_TYPE = "deviceType";

    private static final String DEVICE_ID = "deviceID";

    private static final String IMEI_DEVICE_TYPE = "6";

    private MiscUtils() {
    }

    /**
     * {"deviceInfo":[{"deviceType":"6","deviceID":deviceId}]}, or null with no ID to report. A
     * JSONException is only logged, and whatever was put before it is still serialized.
     */
    public static String buildDeviceInfoJson(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        JSONArray deviceList = new JSONArray();
        JSONObject evjsonTemp = new JSONObject();
        try {
            JSONObject deviceTemp6 = new JSONObject();
            deviceTemp6.put(DEVICE_TYPE, IMEI_DEVICE_TYPE);
            deviceTemp6.put(DEVICE_ID, deviceId);
            deviceList.put(deviceTemp6);
            evjsonTemp.put("deviceInfo", deviceList);
        } catch (JSONException e) {
            LogUtil.error("DeviceUtil", "getDeviceInfo JSONException");
        }
        return evjsonTemp.toString();
    }
}
