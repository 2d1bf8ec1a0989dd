package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import android.provider.Settings;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * device info util
 *
 */
@KeepOriginal
public final class DeviceUtils {
    /**
     * Device ID type: UDID
     */
    public static final String DEVICE_ID_TYPE_UDID = "9";
    /**
     * Device ID type: Android ID
     */
    public static final String DEVICE_ID_TYPE_ANDROID_ID = "10";
    /**
     * Get the ROM version number
     */
    public static String getRomVersion() {
        // The vendor property is tried first. If it is empty, the generic one is used, and the
        // result is empty if neither is set.
        String romVersion = SystemPropertiesInvokeUtils.getString("ro.huawei.build.display.id", "");
        return StringUtil.isEmpty(romVersion)
                ? SystemPropertiesInvokeUtils.getString("ro.build.display.id", "") : romVersion;
    }
    private static String getAndroidId() {
        // Needs AIApplication to hold an app context before this is called.
        return Settings.Secure.getString(AIApplication.getInstance().getAppContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Get a unique device identification number
     */
    public static String getDeviceId() {
        // A UDID is preferred. getDeviceIdType must use the same test so the ID and its type stay
        // matched.
        return StringUtil.isNotEmpty(PhoneInfoUtils2.getUdid()) ? PhoneInfoUtils2.getUdid() : getAndroidId();
    }

    /**
     * Get the device identification type
     */
    public static String getDeviceIdType() {
        // Returns DEVICE_ID_TYPE_UDID or DEVICE_ID_TYPE_ANDROID_ID, matching the value from
        // getDeviceId.
        return StringUtil.isNotEmpty(PhoneInfoUtils2.getUdid()) ? DEVICE_ID_TYPE_UDID : DEVICE_ID_TYPE_ANDROID_ID;
    }

    /**
     * Get the device model number
     */
    public static String getDeviceModel() {
        return SystemPropertiesInvokeUtils.getString("ro.product.model", "");
    }

}
