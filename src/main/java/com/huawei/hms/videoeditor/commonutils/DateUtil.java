package com.huawei.hms.videoeditor.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Expiry dates of licences.
 */
public final class DateUtil {
    private static final String TAG = "DateUtil";

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyyMMddHHmmss", "yyyyMMdd"};

    private DateUtil() {
    }

    /**
     * Whether today is still within the expiry date, that is on or before its day. A date in none
     * of the known forms (yyyy-MM-dd, yyyyMMdd, with or without the time) counts as expired.
     */
    public static boolean isTodayExpired(String expiryDate) {
        Date date = parse(expiryDate);
        if (date == null) {
            SmartLog.e(TAG, "expiry date not parsed");
            return false;
        }
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(date);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) != expiry.get(Calendar.YEAR)) {
            return today.get(Calendar.YEAR) < expiry.get(Calendar.YEAR);
        }
        return today.get(Calendar.DAY_OF_YEAR) <= expiry.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                if (trimmed.length() == pattern.replace("'", "").length()) {
                    return format.parse(trimmed);
                }
            } catch (ParseException e) {
                // tries the next form
            }
        }
        return null;
    }
}
