/*
 * Turns millisecond durations into MM:SS-style timer text, and turns epoch timestamps into
 * relative or dated labels. Recent times read as "just now", N minutes or N hours, and older times
 * as a date. Chinese locales get fixed yyyy-MM-dd or MM-dd patterns in Locale.ROOT, while other
 * locales get platform DateUtils formatting. The duration formatters share one static
 * StringBuilder, Formatter and argument array, which each call clears and refills.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.ui.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * A month is approximated as 31 days and a year as 12 such months. Neither constant is used by
     * the code in this class.
     */
    private static final long MONTH = 31 * DAY;
    private static final long YEAR = 12 * MONTH;
    private static final String DURATION_FORMAT = "%1$02d:%2$02d";
    /**
     * The shared buffer is cleared with setLength(0) before each format. Without that, results
     * would pile up across calls.
     */
    private static StringBuilder sFormatBuilder = new StringBuilder();
    private static Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
    private static final Object[] TIME_ARGS = new Object[2];

    /**
     * For Calendar.YEAR it returns a date with the year, for MONTH or DATE a month and day, each
     * followed by a space and timeParten. Any other field gives "". Locale-aware DateUtils output
     * is used only when the locale is not Chinese and context is non-null. Otherwise the fixed
     * ROOT patterns apply.
     */
    private static String detailTime(Context context, int calendarField, String timeParten, long time) {
        String resultTime = "";
        switch (calendarField) {
            case Calendar.YEAR:
                if (!LanguageUtils.isZh() && context != null) {
                    resultTime = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR)
                            + " " + timeParten;
                } else {
                    resultTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(time) + " " + timeParten;
                }
                break;
            case Calendar.MONTH:
            case Calendar.DATE:
                if (!LanguageUtils.isZh() && context != null) {
                    resultTime = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE) + " " + timeParten;
                } else {
                    resultTime = new SimpleDateFormat("MM-dd", Locale.ROOT).format(time) + " " + timeParten;
                }
                break;
            default:
                break;
        }
        return resultTime;
    }

    /**
     * Formats a duration, showing at least one second.
     *
     * @param context unused
     * @param milli duration in milliseconds
     * @return MM:SS
     */
    public static String makeSoundTimeString(final Context context, long milli) {
        // Durations of zero or less are raised to one second. For example, 0 ms and 400 ms both
        // show as "00:01".
        int secs = milli2Secs(milli);
        if (secs <= 0) {
            secs = 1;
        }
        sFormatBuilder.setLength(0);
        final Object[] timeArgs = TIME_ARGS;
        // Minutes are not wrapped into hours. For example, 3725 s gives "62:05".
        timeArgs[0] = secs / 60;
        timeArgs[1] = secs % 60;
        return sFormatter.format(Locale.getDefault(), DURATION_FORMAT, timeArgs).toString();
    }

    /**
     * MM:SS
     *
     * @param context unused
     * @param milli duration in milliseconds
     * @return time string
     */
    public static String makeTimeString(final Context context, long milli) {
        int secs = milli2Secs(milli);
        sFormatBuilder.setLength(0);
        final Object[] timeArgs = TIME_ARGS;
        timeArgs[0] = secs / 60;
        timeArgs[1] = secs % 60;
        return sFormatter.format(Locale.getDefault(), DURATION_FORMAT, timeArgs).toString();
    }

    /**
     * Appends one tenths digit to the MM:SS form of duration. For example, 65430 ms gives tenths
     * count 654, and 654 % 600 % 10 = 4, so the result is "01:05.4". The digit is forced to 0 when
     * duration has reached total or both format to the same MM:SS.
     */
    public static String makeTimeStringWithTenths(final Context context, long duration, long total) {
        String current = makeTimeString(context, duration);
        String end = makeTimeString(context, total);
        int milleSecond = (int) Math.floor(BigDecimalUtil.div(duration, 100.0F));
        int tenths = milleSecond < 0 ? 0 : milleSecond % (60 * 10) % 10;
        if (TextUtils.equals(current, end) || duration >= total) {
            tenths = 0;
        }
        // The digit goes through NumberFormat.getInstance(), so it follows the default locale's
        // digit style.
        return current + "." + NumberFormat.getInstance().format(tenths);
    }

    /**
     * make time string MM:SS.S
     *
     * @param milli milli second
     * @return time string
     */
    public static String makeTimerString(long milli) {
        NumberFormat minuteFormat = new DecimalFormat("#00");
        NumberFormat secondFormat = new DecimalFormat("#00.0");
        // The sub-second part is rounded to tenths, and a round-up to 10 carries into the next
        // second. For example, 65470 ms gives 65 + 0.5, so "01:05.5". 59960 ms gives 59 + 1.0 =
        // 60.0, so "01:00.0".
        int milleSecond = Math.round(milli % 1000 / 100f);
        float second = milli2Secs(milli) + milleSecond / 10f;
        int minutes = (int) Math.floor(second) / 60;
        float remain = second - minutes * 60;
        return minuteFormat.format(minutes) + ":" + secondFormat.format(remain);
    }

    /**
     * Shows only the clock time for moments within 24 hours on the same calendar date. Otherwise
     * it adds a date, with the year included when the calendar year differs.
     */
    public static String parseDetailTime(Context context, long time) {

        Calendar caMy = Calendar.getInstance();
        Calendar caCompare = Calendar.getInstance();
        caCompare.setTime(new Date(time));
        String timeParten;
        if (LanguageUtils.isZh()) {
            timeParten = new SimpleDateFormat("HH:mm", Locale.ROOT).format(time);
        } else {
            timeParten = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
        // Both values are floored to whole minutes before subtracting, and the absolute gap is
        // then compared with the 1440 minutes in a day. This means both future and past times
        // within a day get the short treatment.
        long minutesApart = System.currentTimeMillis() / MINUTE - time / MINUTE;
        if ((minutesApart < 0 ? -minutesApart : minutesApart) < DAY / MINUTE) {
            if (caMy.get(Calendar.DATE) != caCompare.get(Calendar.DATE)) {
                return detailTime(context, Calendar.DATE, timeParten, time);
            }
            return timeParten;
        }

        if (caMy.get(Calendar.YEAR) != caCompare.get(Calendar.YEAR)) {
            return detailTime(context, Calendar.YEAR, timeParten, time);
        }
        if (caMy.get(Calendar.MONTH) != caCompare.get(Calendar.MONTH)) {
            return detailTime(context, Calendar.MONTH, timeParten, time);
        }

        if (caMy.get(Calendar.DATE) != caCompare.get(Calendar.DATE)) {
            return detailTime(context, Calendar.DATE, timeParten, time);
        }

        return timeParten;
    }

    /**
     * Gives a relative label such as "just now", N minutes, N hours, or a date for gaps of 24
     * hours or more. The year is added only when it differs from the current year.
     */
    public static String parseTime(Context context, long time) {

        Calendar caMy = Calendar.getInstance();
        Calendar caCompare = Calendar.getInstance();
        caCompare.setTime(new Date(time));
        long timeGap = System.currentTimeMillis() / MINUTE - time / MINUTE;
        // A gap under one minute, including any future time where the gap is negative, shows as
        // "just now".
        if (timeGap < 1) {
            return context.getString(R.string.comment_time_just_now);
        }
        long hourGap = timeGap / 60;
        if (hourGap < 1) {
            return context.getResources()
                    .getQuantityString(R.plurals.comment_time_minutes, (int) timeGap, (int) timeGap);
        }
        // For example, a 90-minute gap gives hourGap 1, which becomes the plural "hour" text with
        // quantity 1. A 1440-minute gap gives hourGap 24 and falls through to the date branch.
        if (hourGap / 24 < 1) {
            return context.getResources()
                    .getQuantityString(R.plurals.comment_time_hour, (int) hourGap, (int) hourGap);
        }
        if (caMy.get(Calendar.YEAR) != caCompare.get(Calendar.YEAR)) {
            String parten = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.ROOT);
            return sdf.format(time);
        }
        String parten = "MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.ROOT);
        return sdf.format(time);
    }

    /**
     * This works like parseTime, but on the absolute minute gap, so future times are handled
     * symmetrically. Older dates follow the locale rules of detailTime. When isNeedShowFormat is
     * true, every returned label is substituted into the center_studys format string.
     */
    public static String parseTimeMsg(Context context, long time, boolean isNeedShowFormat) {

        Calendar caMy = Calendar.getInstance();
        Calendar caCompare = Calendar.getInstance();
        caCompare.setTime(new Date(time));
        long currentTime = System.currentTimeMillis() / MINUTE - time / MINUTE;
        long minutes = currentTime;
        String result = context.getString(R.string.comment_time_just_now);
        minutes = minutes < 0 ? -minutes : minutes;
        if (minutes < 1) {
            result = context.getString(R.string.comment_time_just_now);
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }
        currentTime = minutes;
        // From here currentTime holds hours; minutes still holds the minutes.
        currentTime = currentTime / 60;
        if (currentTime < 1) {
            result = context.getResources()
                    .getQuantityString(R.plurals.comment_time_minutes, (int) minutes, (int) minutes);
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }
        if (currentTime / 24 < 1) {
            result = context.getResources()
                    .getQuantityString(R.plurals.comment_time_hour, (int) currentTime, (int) currentTime);
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }

        if (caMy.get(Calendar.YEAR) != caCompare.get(Calendar.YEAR)) {
            if (LanguageUtils.isZh()) {
                String parten = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.ROOT);
                result = sdf.format(time);
            } else {
                result = DateUtils.formatDateTime(context, time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            }
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }
        if (caMy.get(Calendar.MONTH) != caCompare.get(Calendar.MONTH)) {
            if (LanguageUtils.isZh()) {
                String parten = "MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.ROOT);
                result = sdf.format(time);
            } else {
                result = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE);
            }
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }
        if (caMy.get(Calendar.DATE) != caCompare.get(Calendar.DATE)) {
            if (LanguageUtils.isZh()) {
                String parten = "MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(parten, Locale.ROOT);
                result = sdf.format(time);
            } else {
                result = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE);
            }
            return isNeedShowFormat ? context.getString(R.string.center_studys, result) : result;
        }
        return result;
    }

    /**
     * Reads the first locale of the system-wide Resources configuration, which can differ from the
     * locale this app's own resources use.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * Floors the quotient from BigDecimalUtil.div. For example, 1999 ms gives 1, and a negative
     * value such as -500 ms floors to -1.
     */
    public static int milli2Secs(long milli) {
        return (int) Math.floor(BigDecimalUtil.div(milli, 1000.0F));
    }

    /**
     * The fractional milliseconds are truncated toward zero by the int cast. For example, 2.5f
     * gives 2500.
     */
    public static int s2ms(float s) {
        return (int) (s * 1000);
    }
}
