/*
 * Decides feature support by parsing the stored JSON list of device filters for the feature,
 * falling back to ModelConfig's list. The device is accepted if any filter matches its model,
 * chip, ABI and region. The class also checks device-type membership against a stored model list,
 * decides low-memory down-sampling, and passes a few device facts through to commonutils. Stored
 * lists are comma or semicolon separated and matched by inList.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.ModelConfig;
import com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter.AIFilterInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Whether this device may use a feature, by the device filters the server (or the bundled model
 * configuration) gives for it.
 */
public class SystemUtils {
    /**
     * A feature is supported when one of its filters takes this device.
     */
    public static boolean checkIsSupport(String feature) {
        // The feature name is both the key and the preferences file name.
        String json = InfoStateUtil.getInstance().getStringKeyValueName(feature, feature);
        List<AIFilterInfo> filters = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                filters = new Gson().fromJson(json, new TypeToken<List<AIFilterInfo>>() { }.getType());
            } catch (JsonParseException e) {
                filters = null;
            }
        }
        // An empty, unparseable or JSON-null value falls back to the bundled configuration.
        if (filters == null) {
            filters = ModelConfig.getInstance().getFeatureFilters(feature);
        }
        if (filters == null) {
            return false;
        }
        // Null entries are skipped, and an empty list yields false.
        for (AIFilterInfo filter : filters) {
            if (filter != null && isMatch(filter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this device is in the server's list of models of that type.
     */
    public static boolean checkIsDeviceType(String deviceType) {
        // An unset or empty list gives false.
        return inList(InfoStateUtil.getInstance().getStringKeyValueName(deviceType, deviceType), Build.MODEL);
    }

    public static boolean isCpuABISupport(String abi) {
        return Arrays.asList(Build.SUPPORTED_ABIS).contains(abi);
    }

    /**
     * Large media are down-sampled first on a device with little memory.
     */
    public static boolean isForceDownSample(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Depends only on the platform's low-RAM flag, not on the memory free now.
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /**
     * The forced down-sampling of large media, as the device asks for it whatever memory is free now.
     */
    public static boolean isForceDownSampleWithoutLowMemory(Context context) {
        // Gives exactly isForceDownSample's result.
        return isForceDownSample(context);
    }

    public static String getDeviceBrand() {
        return com.huawei.hms.videoeditor.commonutils.RomUtil.getDeviceBrand();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isTopActivity(Activity activity) {
        return com.huawei.hms.videoeditor.commonutils.SystemUtils.isTopActivity(activity);
    }

    public static String getUdidFromSystem() {
        return com.huawei.hms.videoeditor.commonutils.SystemUtils.getUdidFromSystem();
    }

    private static boolean isMatch(AIFilterInfo filter) {
        // Each set condition must hold: an empty allowlist means no restriction, and a blocklist
        // match always excludes the device.
        if (!TextUtils.isEmpty(filter.getDeviceModel()) && !inList(filter.getDeviceModel(), Build.MODEL)) {
            return false;
        }
        if (inList(filter.getDeviceModelBlocklist(), Build.MODEL)) {
            return false;
        }
        if (!TextUtils.isEmpty(filter.getChipModel()) && !inList(filter.getChipModel(), Build.HARDWARE)) {
            return false;
        }
        if (inList(filter.getChipModelBlocklist(), Build.HARDWARE)) {
            return false;
        }
        // The ABI field is taken as one trimmed value, not a list, and it must be among
        // Build.SUPPORTED_ABIS.
        if (!TextUtils.isEmpty(filter.getCpuABI()) && !isCpuABISupport(filter.getCpuABI().trim())) {
            return false;
        }
        // The region is matched against the default locale's country code; for example, a region
        // list "FR;DE" accepts a locale country of "DE".
        return TextUtils.isEmpty(filter.getRegion())
            || inList(filter.getRegion(), Locale.getDefault().getCountry());
    }

    private static boolean inList(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        // Splits on commas or semicolons, trims each item and compares ignoring case, so "A1,
        // b2;C3" contains "B2"; an empty list or value never matches.
        for (String item : list.split("[,;]")) {
            if (item.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
