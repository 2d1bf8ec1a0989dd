/*
 * Works out a two-letter, upper-case country code by trying three sources in turn and stopping at
 * the first that gives a usable value. The sources are the vendor system property, then the
 * telephony network or SIM country, then the locale region property. Each loader writes the shared
 * countryCode field and resets it to UNKNOWN when it rejects the value. hasCountryCode after each
 * loader decides whether to fall through to the next source. All the work happens in the
 * constructor, and getCountryCode only reads the result.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

public class CountryCodeResolver {
    private static final String TAG = "r";

    /**
     * Stays UNKNOWN when every source is rejected; the constructor upper-cases whatever is left,
     * which leaves UNKNOWN unchanged.
     */
    private String countryCode = "UNKNOWN";


    public CountryCodeResolver(Context context, boolean enableNetwork) {
        Objects.requireNonNull(context, "context must be not null.Please provide app's Context");
        try {
            loadVendorCountry();
            if (hasCountryCode()) {
                SmartLog.d(TAG, "getCountryCode get country code from {%s}", "VENDOR_COUNTRY");
            } else {
                loadSimCountry(context, enableNetwork);
                if (hasCountryCode()) {
                    SmartLog.d(TAG, "getCountryCode get country code from {%s}", "SIM_COUNTRY");
                } else {
                    loadLocaleCountry();
                    if (hasCountryCode()) {
                        SmartLog.d(TAG, "getCountryCode get country code from {%s}", "LOCALE_INFO");
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the search, and the field keeps the value it held when the
            // exception was thrown.
            SmartLog.w(TAG, "get CountryCode error");
        }
        // Sources may report lower case, so for example "cn" becomes "CN".
        countryCode = countryCode.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Accepts the locale region property only when it equals "cn" in any case; every other value,
     * including the default, becomes UNKNOWN.
     */
    private void loadLocaleCountry() {
        countryCode =
                getSystemProperty("get", "ro.product.locale.region", "android.os.SystemProperties", "UNKNOWN");
        SmartLog.e(TAG, LogMessageUtils.buildLogMessage("getLocaleCountryCode=").append(countryCode).toString());
        if (!"cn".equalsIgnoreCase(countryCode)) {
            SmartLog.e(TAG, "getLocaleCountryCode from system language is not reliable.");
            countryCode = "UNKNOWN";
        }
    }

    /**
     * Rejects the regional values eu and la, and anything that is not exactly two characters long;
     * the default "UNKNOWN" also fails the length test.
     */
    private void loadVendorCountry() {
        countryCode =
                getSystemProperty("get", "ro.hw.country", "android.os.SystemProperties", "UNKNOWN");
        SmartLog.e(TAG, LogMessageUtils.buildLogMessage("getVendorCountry=").append(countryCode).toString());
        if ("eu".equalsIgnoreCase(countryCode) || "la".equalsIgnoreCase(countryCode)) {
            SmartLog.e(TAG, "getVendorCountry equals eu or la ,not reliable");
            countryCode = "UNKNOWN";
        } else if (countryCode == null || countryCode.length() != 2){
            countryCode = "UNKNOWN";
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * With enableNetwork set and a non-CDMA phone the network country is used, otherwise the SIM
     * country; with no TelephonyManager the field keeps UNKNOWN from the vendor step.
     */
    private void loadSimCountry(Context context, boolean enableNetwork) {
        TelephonyManager tm =
                (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (enableNetwork && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                countryCode = tm.getNetworkCountryIso();
                SmartLog.e(TAG,
                        LogMessageUtils.buildLogMessage("getSimCountryCode by enableNetwork, countryCode=").append(countryCode).toString());
            } else {
                countryCode = tm.getSimCountryIso();
                SmartLog.e(TAG,
                        LogMessageUtils.buildLogMessage("getSimCountryCode by not enableNetwork, countryCode=").append(countryCode).toString());
            }
        }
        // Null results and results of any other length, such as an empty string, are treated as
        // unknown.
        if (countryCode == null || countryCode.length() != 2) {
            countryCode = "UNKNOWN";
        }
    }

    /**
     * Calls the static method named by method on class staticClassName through reflection, passing
     * (arg0Value, defaultValue) as two String arguments, and returns the result as text; a blank
     * name returns defaultValue without reflecting.
     */
    private static String getSystemProperty(
            String method, String arg0Value, String staticClassName, String defaultValue) {
        if (TextUtils.isEmpty(method)
                || TextUtils.isEmpty(arg0Value)
                || TextUtils.isEmpty(staticClassName)) {
            SmartLog.w(TAG, "reflect class for method has exception.");
            return defaultValue;
        }
        try {
            @SuppressLint("PrivateApi") Class<?> systemSettings = Class.forName(staticClassName);
            Class<?>[] paramTypes = {String.class, String.class};
            Object[] params = {arg0Value, defaultValue};
            Method get = systemSettings.getMethod(method, paramTypes);
            // For a static method the receiver passed to invoke is ignored, and String.valueOf
            // turns a null result into "null".
            return String.valueOf(get.invoke(systemSettings, params));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            SmartLog.e(TAG, "getProperty catch exception: ", e);
        }
        return defaultValue;
    }


    /**
     * Compares against the sentinel, so a source that literally returns UNKNOWN counts as missing.
     */
    private boolean hasCountryCode() {
        return !"UNKNOWN".equals(countryCode);
    }

}
