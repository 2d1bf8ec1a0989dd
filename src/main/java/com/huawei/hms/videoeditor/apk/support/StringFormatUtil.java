/*
 * Makes a transaction id by hashing the device identifier together with a millisecond timestamp.
 * It logs account API events under rules set by the device's country and analytics consent, and it
 * tests MIME type strings.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The members of StringFormatUtil.kt that Java code calls (the Kotlin file is not compiled): the
 * account event report with its transaction id, and the media type tests.
 */
public final class StringFormatUtil {
    private StringFormatUtil() {
    }

    /**
     * SHA-256 of the IMEI followed by the time (yyyyMMddHHmmssSSS), as hex; null when the IMEI
     * can't be read.
     */
    public static String createTransId() {
        // This stays null whenever the device identifier is unavailable.
        String transId = null;
        String imei = getImei();
        // A literal "NULL" string counts as missing too.
        if (!TextUtils.isEmpty(imei) && !"NULL".equals(imei)) {
            StringBuilder builder = new StringBuilder(imei);
            // The English locale keeps the 17-character timestamp in ASCII digits, so the hash
            // input is identifier digits followed by that timestamp.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            builder.append(sdf.format(date));
            transId = sha256Hex(builder.toString());
        } else {
            LogUtil.i("BiReportUtils", "TransID get imei is null");
        }
        return transId;
    }

    /**
     * This is null when there is no app context, no telephony service, no permission
     * (SecurityException), or no support on the device.
     */
    private static String getImei() {
        Context context = AppUtilContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * Empty input gives "" rather than null; if SHA-256 is unavailable, the empty byte array is
     * what gets hex-encoded.
     */
    private static String sha256Hex(String content) {
        if (TextUtils.isEmpty(content)) {
            AsyncTaskRunner.log("SHA", "content or algorithm is null.");
            return "";
        }
        byte[] encryptorArray = new byte[0];
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(content.getBytes(StandardCharsets.UTF_8));
            encryptorArray = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            AsyncTaskRunner.log("SHA", "Error in generate SHA NoSuchAlgorithmException");
        }
        return ColorUtils2.toHexString(encryptorArray);
    }

    /**
     * Reports an account API event. Nothing is reported without the GRS SDK; in China the event
     * always goes out (with callTime blanked unless analytics is allowed), elsewhere only when
     * analytics is allowed. The event itself is only logged.
     */
    public static void reportBiEvent(Context context, int eventId, int versionCode, String msg, String callTime,
        String errDomain, String errCode) {
        try {
            // This probes by reflection for the class, and if it is absent the method returns
            // before any country or consent lookup.
            Class.forName("com.huawei.hms.framework.network.grs.GrsApp");
        } catch (ClassNotFoundException e) {
            LogUtil.error("ModuleBiReportUtils", "GRS SDK is not dependent");
            return;
        }
        String msgData = "AndroidLiteSdk msg:" + msg;
        // The country is resolved in order: the region property, then the text after the last
        // underscore of the locale property (for example "zh_CN" gives "CN"), then the default
        // locale's country, and finally "".
        String country = CompatUtils.getSystemProperty("ro.product.locale.region");
        if (TextUtils.isEmpty(country)) {
            String productLocale = CompatUtils.getSystemProperty("ro.product.locale");
            // The index is -1 both when the property is empty and when it has no underscore, and
            // either case moves on to the default locale.
            int lastIndex = TextUtils.isEmpty(productLocale) ? -1 : productLocale.lastIndexOf("_");
            if (lastIndex != -1) {
                country = productLocale.substring(lastIndex + 1);
            } else {
                country = Locale.getDefault().getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "";
                }
            }
        }
        // This is 0 when the setting is absent, and only the value 1 counts as allowed.
        int allowed = Settings.Secure.getInt(context.getContentResolver(), "hw_app_analytics_state", 0);
        if ("CN".equalsIgnoreCase(country)) {
            // For CN the event is always logged, but callTime becomes "" unless the setting is 1.
            String finalMsg = allowed != 1 ? "" : callTime;
            LogUtil.i("ModuleBiReportUtils", "ChinaROM report eventId:" + eventId + " code:" + versionCode + " "
                + msgData + " " + finalMsg + " " + errDomain + " " + errCode);
        } else if (allowed == 1) {
            LogUtil.i("ModuleBiReportUtils", "report eventId:" + eventId + " code:" + versionCode + " " + msgData
                + " " + callTime + " " + errDomain + " " + errCode);
        }
    }

    /**
     * A case-sensitive prefix match on the raw string.
     */
    public static boolean isAudioMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    public static boolean isGifMime(String mediaMime) {
        // Only these two exact spellings match, so "image/Gif" returns false.
        return "image/gif".equals(mediaMime) || "image/GIF".equals(mediaMime);
    }

    public static boolean isVideoMime(String mediaMime) {
        // A case-sensitive prefix test: "video/mp4" is true, while "VIDEO/MP4" and null are false.
        return mediaMime != null && mediaMime.startsWith("video");
    }
}
