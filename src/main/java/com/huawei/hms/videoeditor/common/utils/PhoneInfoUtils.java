/*
 * Keeps per-device identifiers and trace ids for the editor, caching each in static fields backed
 * by SharedInstance storage. The UUID and OAID are read lazily from storage, and a UUID is
 * generated and saved when none is stored; the UDID is fetched once from the system by reflection.
 * getXTraceId combines the UUID, a one-digit app id and a stored rolling serial. syncXTraceId does
 * the reverse, splitting a received trace id back into UUID and serial so later ids continue from
 * it. The trace methods and setAppId are synchronized on the class, so serial updates do not
 * interleave.
 */
package com.huawei.hms.videoeditor.common.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.common.utils.ReflectionUtils;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.SystemPropertiesInvokeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.SharedInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@KeepOriginal
public final class PhoneInfoUtils {
    private static int sAppId = 0;
    private static String sImei = "000000000000000";
    /**
     * Set by getUdidFromSystem before it queries, so a null or empty result is cached too and
     * getUdid never retries; only initUdid forces a new query.
     */
    private static boolean isUdidInit = false;
    private static String sUdid = null;
    private static String sOaid = null;
    private static String sUuid = null;
    private static final String COUNTRY = "ro.hw.country";
    private static final String VENDOR = "ro.hw.vendor";
    private static final String TAG = "PhoneInfoUtils";
    private static final String UNDERLINE = "_";
    private static final int MAX_APP_ID = 9;
    private static final int SERIAL_CHAR_CNT = 5;
    private static final int UUID_CHAR_CNT = 32;
    /**
     * 38 characters: 32 for the UUID, 1 for the app id digit and 5 for the serial, which is the
     * layout syncXTraceId expects.
     */
    private static final int X_TRACE_CHAR_CNT = UUID_CHAR_CNT + SERIAL_CHAR_CNT + 1;
    private static final int MAX_SERIAL_NUMBER = 99999;
    public static final boolean IS_PAD = SystemPropertiesInvokeUtils.getBoolean("ro.config.hwvplayer_land_enable", false);
    public static final String DEFAULT_IMEI = "000000000000000";
    public static final String DEVICE_TYPE_VALUE_UDID = "9";
    public static final String DEVICE_TYPE_VALUE_IMEI = "0";
    public static final String TRACKING_OPEN = "1";
    public static final String TRACKING_CLOSE = "0";

    private PhoneInfoUtils() {
    }

    public static String getOaid() {
        // An empty cached value is looked up in storage again on every call, so the OAID appears
        // as soon as setOaid has stored one.
        if (StringUtil.isEmpty(sOaid)) {
            SmartLog.i(TAG, "mOaid is empty, get Oaid from SP");
            sOaid = getOaidFromSP();
        }
        return sOaid;
    }

    private static String getOaidFromSP() {
        return SharedInstance.getInstance().getOaid();
    }

    public static String getUUID() {
        if (StringUtil.isEmpty(sUuid)) {
            sUuid = getUUIDFromSp();
            if (StringUtil.isEmpty(sUuid)) {
                SmartLog.i(TAG, "getUUID by build!");
                // The new random value is written back under the "uuid" key so that later reads
                // from storage reuse it.
                sUuid = SafeRandom.getRandomString(16);
                SharedInstance.getInstance().putString("uuid", sUuid);
            }
        }
        return sUuid;
    }

    private static String getUUIDFromSp() {
        SmartLog.i(TAG, "getUUIDFromSp");
        return SharedInstance.getInstance().getString("uuid");
    }

    public static String getUdid() {
        if (!isUdidInit) {
            sUdid = getUdidFromSystem();
        }
        return sUdid;
    }

    private static String getUdidFromSystem() {
        isUdidInit = true;
        SmartLog.i(TAG, "getUdidFromSystem");
        // BuildEx.getUDID is looked up by reflection; on systems without it the method is null and
        // no UDID is reported.
        Method method = ReflectionUtils.getMethod(ReflectionUtils.getClass("com.huawei.android.os.BuildEx"), "getUDID");
        if (method == null) {
            SmartLog.i(TAG, "current system version may be too low and can not get udid!");
            return null;
        }
        try {
            Object udid = method.invoke(null);
            if (udid == null) {
                SmartLog.i(TAG, "get udid return null! please check this phone be in whiteList of the device!");
                return null;
            }
            // An empty string signals an inner failure and is passed on as "", while a non-String
            // value yields null; getDeviceId tests for emptiness, so both mean no UDID there.
            if (udid.equals("")) {
                SmartLog.e(TAG, "this method has exception inner !");
                return "";
            }
            if (!(udid instanceof String)) {
                return null;
            }
            SmartLog.i(TAG, "get udid from system success !");
            return (String) udid;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "get udid from system has RuntimeException!", e);
            return "";
        } catch (InvocationTargetException e2) {
            SmartLog.e(TAG, "get udid from system has exception!", e2.getTargetException().getMessage());
            return "";
        } catch (Exception e3) {
            SmartLog.e(TAG, "get udid from system has exception!", e3);
            return "";
        }
    }

    public static String getVendorCountry() {
        String vendor = SystemPropertiesInvokeUtils.getString(VENDOR, "");
        String country = SystemPropertiesInvokeUtils.getString(COUNTRY, "");
        if (StringUtil.isEmpty(vendor) && StringUtil.isEmpty(country)) {
            return null;
        }
        // Returns null only when both properties are empty; otherwise the two values, with "_"
        // between them, are passed to concatThree.
        return FrameworkDrmFactory.concatThree(vendor, UNDERLINE, country);
    }

    public static synchronized String getXTraceId() {
        int serial;
        int storedSerial = SharedInstance.getInstance().getSerialNumber();
        // A stored Integer.MIN_VALUE restarts the sequence at 0. Otherwise the serial counts up
        // and wraps after 99999, so 41 becomes 42 and 99999 becomes 0.
        if (storedSerial == Integer.MIN_VALUE) {
            serial = 0;
        } else {
            serial = storedSerial >= MAX_SERIAL_NUMBER ? 0 : storedSerial + 1;
        }
        SharedInstance.getInstance().setSerialNumber(serial);
        // The suffix is the app id followed by the serial padded to five digits, so app id 3 with
        // serial 42 adds "300042" after the UUID.
        return getUUID() + StringUtil.formatByUSLocale("%d%05d", sAppId, serial);
    }

    @Deprecated
    public static void initUdid() {
        SmartLog.i(TAG, "initUdid");
        sUdid = getUdidFromSystem();
    }

    public static boolean isTrackingEnabled() {
        return !SharedInstance.getInstance().isTrackLimited();
    }

    public static synchronized void setAppId(int appId) {
        // Only values up to 9 are accepted, so the app id stays one digit in the trace id; larger
        // values are logged and the previous id is kept.
        if (appId > MAX_APP_ID) {
            SmartLog.e(TAG, "setAppId:Invalid appId.");
        } else {
            sAppId = appId;
        }
    }

    public static void setIsTrackLimited(boolean isTrackLimited) {
        SharedInstance.getInstance().setTrackLimited(isTrackLimited);
    }

    public static void setOaid(String oaid) {
        sOaid = oaid;
        SharedInstance.getInstance().setOaid(sOaid);
    }

    public static synchronized void syncXTraceId(String xTraceId) {
        SmartLog.i(TAG, "syncXTraceId:xTraceId=" + xTraceId);
        // Anything other than exactly 38 characters is rejected before any state changes.
        if (StringUtil.isEmpty(xTraceId) || xTraceId.length() != X_TRACE_CHAR_CNT) {
            SmartLog.e(TAG, "syncXTraceId:Invalid xTraceId.");
            return;
        }
        // The first 32 characters replace both the stored and the cached UUID.
        String uuid = StringUtil.substring(xTraceId, 0, UUID_CHAR_CNT);
        SmartLog.i(TAG, "syncXTraceId:uuid=" + uuid);
        if (!TextUtils.isEmpty(uuid)) {
            SharedInstance.getInstance().putString("uuid", uuid);
            sUuid = uuid;
        }
        // The last five characters, parsed with 0 passed as the fallback, become the stored
        // serial, so the next getXTraceId continues from that value plus one.
        int serial = MathUtils.parseInt(StringUtil.substring(xTraceId, xTraceId.length() - SERIAL_CHAR_CNT), 0);
        SmartLog.i(TAG, "syncXTraceId:number=" + serial);
        SharedInstance.getInstance().setSerialNumber(serial);
    }
}
