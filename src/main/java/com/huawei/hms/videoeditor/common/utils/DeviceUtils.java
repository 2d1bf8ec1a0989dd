/*
 * Gathers device facts for the editor from Android system properties, secure settings and
 * /proc/cpuinfo: chip model, ROM build string, hardware SKU, product model, a device identifier
 * with its type code, and whether gesture navigation is on. Every method is static, and the class
 * keeps no state beyond the fixed platform lists built once in the static block. getCPUModel falls
 * back to getCpuName for some platforms. getDeviceId and getDeviceIdType both test
 * PhoneInfoUtils.getUdid, so the type code names the same source as the ID.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepOriginal
public final class DeviceUtils {
    /**
     * Type codes returned by getDeviceIdType; "9" is also the value PhoneInfoUtils uses for a UDID
     * device type.
     */
    public static final String DEVICE_ID_TYPE_ANDROID_ID = "10";
    public static final String DEVICE_ID_TYPE_UDID = "9";
    private static final List<String> JULIA_MOBIUS_DDEVICES;
    private static final Pattern PATTERN;
    private static final List<String> QCM_DDEVICES;
    private static final String TAG = "DeviceUtils";

    static {
        QCM_DDEVICES = new ArrayList();
        // Matches "sm" followed by one or more digits; it is applied to the lowercased chipset
        // version, so "SM8350-AB" yields "sm8350".
        PATTERN = Pattern.compile("sm\\d+");
        JULIA_MOBIUS_DDEVICES = new ArrayList();
        // Platform names checked by getCPUModel: these three need the chipset version property to
        // name the chip, while the three added below map to one fixed model.
        QCM_DDEVICES.add("lahaina");
        QCM_DDEVICES.add("bengal");
        QCM_DDEVICES.add("taro");
        JULIA_MOBIUS_DDEVICES.add("ruby");
        JULIA_MOBIUS_DDEVICES.add("q7501");
        JULIA_MOBIUS_DDEVICES.add("q7503");
    }

    public static String getCPUModel() {
        String platform;
        // The vendor device property wins when it is set; only an empty value falls back to the
        // board platform property.
        String vendorDevice = SystemPropertiesInvokeUtils.getString("ro.product.vendor.device", "");
        if (!TextUtils.isEmpty(vendorDevice)) {
            platform = vendorDevice;
        } else {
            platform = SystemPropertiesInvokeUtils.getString("ro.board.platform", "");
        }
        // For platforms in the first list the platform name alone does not give the model, so the
        // chipset version property is parsed. If that property is empty, the Hardware line of
        // /proc/cpuinfo is used instead, and if it holds no "sm<digits>" run the platform name is
        // returned.
        if (StringUtil.match(QCM_DDEVICES, platform)) {
            String chipsetVersion = SystemPropertiesInvokeUtils.getString("ro.comp.chipset_version", "");
            if (TextUtils.isEmpty(chipsetVersion)) {
                return getCpuName();
            }
            Matcher matcher = PATTERN.matcher(chipsetVersion.toLowerCase(Locale.ENGLISH));
            if (matcher.find()) {
                return matcher.group();
            }
            return platform;
        } else if (StringUtil.match(JULIA_MOBIUS_DDEVICES, platform)) {
            return "sm6375";
        } else {
            return platform;
        }
    }

    // Reads the value of the "Hardware" line from /proc/cpuinfo.
    public static String getCpuName() {
        File file = new File("/proc/cpuinfo");
        if (!file.exists()) {
            return "";
        }
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        // If no line matches, the loop ends with line null, and the empty check below turns that
        // into "".
        String line = "";
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            // Stops at the first line that contains "Hardware" and also has a colon; a matching
            // line without a colon is skipped and the scan continues.
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] split = line.split(":");
                    if (split.length > 1) {
                        // Only the text between the first and second colon is kept, and it is not
                        // trimmed, so "Hardware : X" gives " X".
                        line = split[1];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            // Each stream is closed separately and a failure here is only logged, so the method
            // still returns whatever line was read.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e2) {
                SmartLog.e(TAG, e2.getMessage());
            }
        }
        if (TextUtils.isEmpty(line)) {
            return "";
        }
        return line;
    }

    public static String getRomVersion() {
        // The vendor build display id is preferred; an empty value falls back to the standard
        // build display id, and both default to "".
        String displayId = SystemPropertiesInvokeUtils.getString("ro.huawei.build.display.id", "");
        return StringUtil.isEmpty(displayId) ? SystemPropertiesInvokeUtils.getString("ro.build.display.id", "") : displayId;
    }

    @SuppressLint({"HardwareIds"})
    private static String getAndroidId() {
        // Needs the library application context to be set before the call; reads the android_id
        // value from secure settings.
        return Settings.Secure.getString(HVEEditorLibraryApplication.getContext().getContentResolver(), "android_id");
    }

    public static String getDevModel() {
        return SystemPropertiesInvokeUtils.getString("ro.boot.product.hardware.sku", "");
    }

    public static String getDeviceId() {
        // Uses the UDID when PhoneInfoUtils can supply a non-empty one, otherwise the Android ID;
        // getDeviceIdType applies the same test.
        return StringUtil.isNotEmpty(PhoneInfoUtils.getUdid()) ? PhoneInfoUtils.getUdid() : getAndroidId();
    }

    public static String getDeviceIdType() {
        return StringUtil.isNotEmpty(PhoneInfoUtils.getUdid()) ? DEVICE_ID_TYPE_UDID : DEVICE_ID_TYPE_ANDROID_ID;
    }

    public static String getDeviceModel() {
        return SystemPropertiesInvokeUtils.getString("ro.product.model", "");
    }

    public static boolean isGestureNavMode() {
        // Returns false when no context is available, and the setting defaults to 0 when absent,
        // so only a stored value of 1 reports gesture navigation.
        return HVEEditorLibraryApplication.getContext() != null && Settings.Secure.getInt(HVEEditorLibraryApplication.getContext().getContentResolver(), "secure_gesture_navigation", 0) == 1;
    }
}
