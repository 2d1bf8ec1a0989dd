package com.huawei.hms.videoeditor.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting in the US locale.
 */
@KeepOriginal
public final class TimeUtils {
    private static final String TAG = "TimeUtils";

    private static final String DAY_PATTERN = "yyyyMMdd";

    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

    private TimeUtils() {
    }

    public static String formatTimeByUS(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    public static String getCurrentTime(String pattern) {
        return formatTimeByUS(System.currentTimeMillis(), pattern);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Yesterday as yyyyMMdd.
     */
    public static String getYesDayTime() {
        return getDayBefore(1);
    }

    /**
     * The day 15 days ago as yyyyMMdd.
     */
    public static String get15DayTime() {
        return getDayBefore(15);
    }

    /**
     * The day 30 days ago as yyyyMMdd.
     */
    public static String get30DayTime() {
        return getDayBefore(30);
    }

    private static String getDayBefore(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DAY_PATTERN, Locale.US).format(calendar.getTime());
    }

    /**
     * Parses an HTTP date ("Expires" header, e.g. "Wed, 21 Oct 2015 07:28:00 GMT") or a number of
     * milliseconds; 0 when it is neither.
     */
    public static long parseLongTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                Date date = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US).parse(time);
                return date == null ? 0L : date.getTime();
            } catch (ParseException parseException) {
                SmartLog.e(TAG, "parseLongTime failed");
                return 0L;
            }
        }
    }

    /**
     * The time in milliseconds of a date written in the pattern; 0 when it does not parse.
     */
    public static long utcToTimeStamp(String time, String pattern) {
        if (time == null || pattern == null) {
            return 0L;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(time);
            return date == null ? 0L : date.getTime();
        } catch (ParseException e) {
            SmartLog.e(TAG, "utcToTimeStamp failed");
            return 0L;
        }
    }
}
