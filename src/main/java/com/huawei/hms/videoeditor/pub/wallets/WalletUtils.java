/*
 * Gates and issues two wallet kit requests: fetching asset suggestions and opening the user's
 * asset page. Results are forwarded to an optional LookWalletListener. Each request first passes
 * checkDevice, then builds a new client and submits the app's package name with a freshly
 * generated transaction ID. It then attaches success and failure callbacks that log and forward
 * the outcome. Failures are reduced to an error code, which is the ApiException status code or -1
 * for any other exception, plus the exception message.
 */
package com.huawei.hms.videoeditor.pub.wallets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.support.DeviceInfoUtil;
import com.huawei.hms.videoeditor.apk.support.Task2;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.pub.wallets.client.Wallet;
import com.huawei.hms.videoeditor.pub.wallets.client.WalletAssetClientImpl;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class WalletUtils {
    public static final String BRAND_HUAWEI = "HUAWEI";

    /**
     * Smallest six-digit number, used as the threshold for padding the random block of the
     * transaction ID.
     */
    private static final int SIX_DIGITS = 100000;

    private static final String TAG = "WalletUtils";

    public static final String YEAR_TO_MSEL_NO_LINE = "yyyyMMddHHmmss";

    /**
     * Number of leading hex characters kept from a random UUID. UUID_LENGTH_FIFTEEN is the length
     * the UUID string must exceed to take that path.
     */
    private static final int UUID_LENGTH = 16;

    private static final int UUID_LENGTH_FIFTEEN = 15;

    // Bound of the random part of the transaction ID
    private static final int RANDOM_INT = 1000000;

    /**
     * The body is logged before the listener check, so the result is still logged when no listener
     * is given.
     */
    public static void onAssetSuggestionSuccess(LookWalletListener lookWalletListener, WalletOutBean walletOutBean) {
        SmartLog.i(TAG, "getAssetSuggestions OnSuccessListener body = " + walletOutBean.getBody());
        if (lookWalletListener != null) {
            lookWalletListener.onSuccess(walletOutBean);
        }
    }

    /**
     * A failure that is not an ApiException is reported with code -1. The message is passed on as
     * returned by getMessage, which may be null.
     */
    public static void onAssetSuggestionFailure(LookWalletListener lookWalletListener, Exception e) {
        String msg = e.getMessage();
        int errCode = -1;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            errCode = apiException.getStatusCode();
        }
        SmartLog.e(TAG, "getAssetSuggestions OnFailureListener errCode:" + errCode + " msg: " + msg);
        if (lookWalletListener != null) {
            lookWalletListener.onFailed(errCode, msg);
        }
    }

    public static void onJumpAssetSuccess(LookWalletListener lookWalletListener, WalletOutBean walletOutBean) {
        SmartLog.i(TAG, "[jumpMyAssetPage] body = " + walletOutBean.getBody());
        if (lookWalletListener != null) {
            lookWalletListener.onSuccess(walletOutBean);
        }
    }

    public static void onJumpAssetFailure(LookWalletListener lookWalletListener, Exception e) {
        String msg = e.getMessage();
        int errCode = -1;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            errCode = apiException.getStatusCode();
        }
        SmartLog.e(TAG, "jumpMyAssetPage OnFailureListener errCode:" + errCode + " msg: " + msg);
        if (lookWalletListener != null) {
            lookWalletListener.onFailed(errCode, msg);
        }
    }

    /**
     * Checks run in order and the first failure returns false: Huawei manufacturer, phone or pad
     * feature, logged-in account in member preferences, then not the base version. Only the first
     * two failures are logged as errors.
     */
    public static boolean checkDevice(Context context) {
        if (!isHuaweiManufacturer()) {
            SmartLog.e(TAG, "must be huawei manufacturer.");
            return false;
        }
        int deviceFeature = DeviceInfoUtil.getDeviceFeature(context);
        SmartLog.e(TAG, "deviceFeature: " + deviceFeature);
        // 0: phone, 1: pad
        if (deviceFeature != 0 && deviceFeature != 1) {
            SmartLog.e(TAG, "must be phone or pad.");
            return false;
        }
        if(!MemberSPUtils.getInstance().getAccountLogin()){
            return false;
        }
        if (MediaApplication.isBaseVersion()){
            SmartLog.i(TAG,"baseVersion and countryCode != cn  not request appGray");
            return false;
        }
        return true;
    }

    public static void getAssetSuggestions(Context context, LookWalletListener lookWalletListener) {
        // When the checks fail the method returns without calling the listener, so callers receive
        // neither onSuccess nor onFailed.
        if (!checkDevice(context)) {
            return;
        }
        WalletAssetClientImpl walletAssetClientImpl= Wallet.getWalletAssetClient(context);
        Task2<WalletOutBean> task = walletAssetClientImpl.getAssetSuggestion(PackageUtils.getPackageName(),getTransactionID());

        // Both callbacks capture the listener passed in, so a null listener makes them log only.
        task.addOnSuccessListener(output -> onAssetSuggestionSuccess(lookWalletListener, output));

        task.addOnFailureListener(exception -> onAssetSuggestionFailure(lookWalletListener, exception));
    }

    public static String getNumUUID() {
        // Removing the dashes from a random UUID leaves 32 hex characters, so the first branch
        // returns the first 16 of them.
        String uidStr = UUID.randomUUID().toString().replace("-", "");
        if (uidStr.length() > UUID_LENGTH_FIFTEEN) {
            return uidStr.substring(0, UUID_LENGTH);
        }
        return "0000000000000000".substring(UUID_LENGTH_FIFTEEN - uidStr.length()) + uidStr;
    }
    /**
     * Concatenates three parts into one numeric-looking string. First, the 14-digit UTC timestamp.
     * Second, a random block of 6 or 7 digits. Third, the hash of a 16-character UUID prefix.
     * Parsing the timestamp through Long.parseLong checks that it is all digits before appending.
     */
    public static String getTransactionID() {
        StringBuffer transId = new StringBuffer();
        transId.append(Long.parseLong(getUTCTimestamp()));
        SecureRandom rnd = new SecureRandom();
        int number = rnd.nextInt(RANDOM_INT);
        // Numbers below SIX_DIGITS are offset by RANDOM_INT
        int sixDigits = (RANDOM_INT + number) % RANDOM_INT;
        // The modulo leaves number unchanged for values 0 to 999999. A value such as 4321 is below
        // 100000 and becomes 1004321 (seven digits). A value such as 523456 is appended as is, so
        // the block is always at least six digits.
        if (sixDigits < SIX_DIGITS) {
            transId.append(RANDOM_INT + sixDigits);
        } else {
            transId.append(sixDigits);
        }
        // String.hashCode can be negative, so a minus sign may appear inside the ID, and the final
        // part varies in length.
        transId.append(getNumUUID().hashCode());
        return transId.toString();
    }
    /**
     * Returns the current time as UTC wall-clock digits in yyyyMMddHHmmss form. For a zone at +8
     * hours without daylight saving, the zone offset is 28800000 ms and the DST offset is 0. Their
     * sum is subtracted from the calendar.
     */
    public static String getUTCTimestamp() {
        Calendar cal = Calendar.getInstance();
        // Get timezone offset in milliseconds
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        // Get whether DST is in effect. If it is in effect, it will get the savings. If it is not in effect, it will return to 0.
        int dtOffset = cal.get(Calendar.DST_OFFSET);
        // Reduce the time zone offset and daylight saving time from the current time to get the UTC
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dtOffset));
        // The formatter uses the default time zone, so formatting the already shifted instant
        // prints the UTC clock time rather than local time.
        SimpleDateFormat sdf = new SimpleDateFormat(YEAR_TO_MSEL_NO_LINE, Locale.getDefault());
        return sdf.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Same flow as getAssetSuggestions, but with the Activity overload of the client factory. An
     * Activity is a Context, so the same device check applies.
     */
    public static void jumpMyAssetPage(Activity activity,LookWalletListener lookWalletListener) {
        if (!checkDevice(activity)) {
            return;
        }
        WalletAssetClientImpl walletAssetClientImpl = Wallet.getWalletAssetClient(activity);
        Task2<WalletOutBean> task = walletAssetClientImpl.jumpMyAssetPage(PackageUtils.getPackageName(), getTransactionID());

        task.addOnSuccessListener(output -> onJumpAssetSuccess(lookWalletListener, output));

        task.addOnFailureListener(exception -> onJumpAssetFailure(lookWalletListener, exception));
    }


    /**
     * Whether the device manufacturer is Huawei
     *
     * @return true or false
     */
    public static boolean isHuaweiManufacturer() {
        return BRAND_HUAWEI.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
