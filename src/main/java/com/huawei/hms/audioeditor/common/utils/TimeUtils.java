package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers built on per-thread cached SimpleDateFormat instances. Parse failures are
 * logged and reported through sentinel values ("", null, -1 or Long.MIN_VALUE) rather than thrown.
 */
@KeepOriginal
public final class TimeUtils {
    public static final String TO_CUSTOM_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";

    public static final String TIME_FORMAT = "yyyyMMddHHmmss";

    public static final String TIME_FORMAT_MINUTE = "yyyyMMddHHmm";

    public static final String TIME_FORMAT_TIME = "HHmmss";

    public static final String TIME_FORMAT_DAY = "yyyyMMdd";

    public static final String TIME_FORMAT_DASH_DAY = "yyyy-MM-dd";

    public static final String ONLINE_TIME_DEFAULT = "M/d";

    public static final String HOUR_MINUTE_FORMAT = "HH:mm";

    private static final String TAG = "TimeUtils";

    private static final int ONE_THOUSAND_MILLI_SECONDS = 1000;

    /**
     * Set once at class load and changed only by setTimezone. Within this class it is read only by
     * getTimezone; the formatters here use TimeZone.getDefault() or UTC instead.
     */
    private static String timeZone = TimeZone.getDefault().getID();

    public static final String TO_TIME_PATTERN = "yyyy.MM.dd";
    public static final String FROM_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long ONE_MINUTE_MILLIS = 60 * ONE_THOUSAND_MILLI_SECONDS;

    private static final long ONE_HOUR_MILLIS = ONE_THOUSAND_MILLI_SECONDS * 60 * 60;

    private static final long ONE_DAY_MILLIS = ONE_THOUSAND_MILLI_SECONDS * 60 * 60 * 24;

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own locale-keyed map of
     * formatters.
     */
    private static ThreadLocal<HashMap<String, SimpleDateFormat>> localDateFormat =
        new ThreadLocalHashMap();

    private static final int SIXTY_SECONDS = 60;

    private TimeUtils() {
    }

    /**
     * <p>
     *     Adds or subtracts days from a day-time string.
     * </p>
     *
     * @param date the date, time.
     * @param pattern the date-time pattern in which the input date-time string
     *     is.
     * @param day a negative value to subtract the number of days.
     * @return a resulting date-time string in the form of {@code pattern}
     *     ({@code ""} if an error occurred).
     */
    public static String addDay(String date, String pattern, int day) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            SmartLog.w(TAG, "addDay but input is empty!");
            return "";
        }
        try {
            // The same formatter both parses and formats, so the result keeps the input pattern.
            // No other getDateFormat call comes in between to reconfigure it.
            SimpleDateFormat formater = TimeUtils.getDateFormat(pattern, Locale.US);
            Date enquiryDay = formater.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(enquiryDay);
            // Calendar.add carries into month and year, so adding 1 to the last day of a month
            // gives the first day of the next.
            c.add(Calendar.DAY_OF_MONTH, day);
            return formater.format(c.getTime());
        } catch (ParseException parseException) {
            SmartLog.e(TAG, "parseDate get error! baseDate:" + date + " format:" + pattern);
            return "";
        }
    }

    /**
     * <p>
     *     Adds or subtracts hours from a day-time string.
     * </p>
     *
     * @param date the date, time.
     * @param pattern the date-time pattern in which the input date-time string
     *     is.
     * @param hour a negative value to subtract the number of hours.
     * @return a resulting date-time string in the form of {@code pattern}
     *     ({@code ""} if an error occurred).
     */
    public static String addHour(String date, String pattern, int hour) {
        if (StringUtil.isEmpty(date) || StringUtil.isEmpty(pattern)) {
            SmartLog.w(TAG, "addHour but input is empty!");
            return "";
        }
        try {
            SimpleDateFormat formater = TimeUtils.getDateFormat(pattern, Locale.US);
            Date enquiryDay = formater.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(enquiryDay);
            // Carries into the date, so 23:00 plus 2 hours gives 01:00 on the following day.
            c.add(Calendar.HOUR_OF_DAY, hour);
            String result = formater.format(c.getTime());
            SmartLog.i(TAG, "addHour end result:" + result);
            return result;
        } catch (ParseException parseException) {
            SmartLog.e(TAG, "parseDate get error! baseDate:" + date + " format:" + pattern);
            return "";
        }
    }

    /**
     * Parses time with pattern (US locale, default zone) and renders it in the device's numeric
     * date style. isSeconds also adds a 24-hour time. A null or empty pattern falls back to
     * yyyy-MM-dd HH:mm:ss. Returns "" on empty input or a parse failure.
     */
    public static String format2LocaleTime(String time, String pattern, boolean isSeconds) {
        if (TextUtils.isEmpty(time)) {
            SmartLog.w(TAG, "format2LocaleTime: time is empty!");
            return "";
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(pattern,Locale.US);
        try {
            Date date = format.parse(time);
            int flag = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
            if (isSeconds) {
                flag = flag | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            }
            return DateUtils.formatDateTime(AppContext.getContext(), date.getTime(), flag);
        } catch (ParseException e) {
            SmartLog.e(TAG, "Parse " + time + " error");
        }

        return "";
    }

    /**
     * Reads time in srcPattern with the US locale and rewrites it in targetPattern with the given
     * locale, both in the default zone. Returns "" on empty input or a parse failure.
     */
    private static String format2OtherTimeStyle(String time, String srcPattern,
        String targetPattern, Locale locale) {
        if (TextUtils.isEmpty(time)) {
            SmartLog.w(TAG, "format2OtherTimeStyle: time is empty!");
            return "";
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(srcPattern,Locale.US);
        try {
            Date date = format.parse(time);
            // The parse must finish before this call: for Locale.US both calls return the same
            // cached instance, and this call switches its pattern.
            SimpleDateFormat targetFormat = TimeUtils.getDateFormat(targetPattern, locale);
            return targetFormat.format(date);
        } catch (ParseException e) {
            SmartLog.e(TAG, "Parse " + time + " error");
        }

        return "";
    }

    public static String format2OtherTimeStyleByUS(String time, String srcPattern,
        String targetPattern) {
        return format2OtherTimeStyle(time, srcPattern, targetPattern, Locale.US);
    }

    public static String format2OtherTimeStyleForShow(String time, String srcPattern,
        String targetPattern) {
        return format2OtherTimeStyle(time, srcPattern, targetPattern, Locale.getDefault());
    }

    /**
     * <p>
     *     Formats a time with milliseconds to time with hours, minutes and seconds.
     * </p>
     *
     * @param timeMs time, ms.
     * @return time with hours, minutes and seconds.
     */
    public static String formatDuration(long timeMs) {
        // Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, printed as "01:02:05". Hours are not
        // wrapped, so 100 hours prints "100:00:00".
        long totalSeconds = timeMs / ONE_THOUSAND_MILLI_SECONDS;
        long totalMinutes = totalSeconds / SIXTY_SECONDS;
        long totalHours = totalMinutes / SIXTY_SECONDS;
        long seconds = totalSeconds % SIXTY_SECONDS;
        long minutes = totalMinutes % SIXTY_SECONDS;
        return StringUtil.formatByUSLocale("%02d:%02d:%02d", totalHours, minutes, seconds);
    }

    /**
     * <p>
     *     Formats a time with milliseconds to time with minutes and seconds.
     * </p>
     *
     * @param timeMs time, ms.
     * @return time with minutes and seconds.
     */
    public static String formatDurationNoHour(long timeMs) {
        // Hours are dropped, not folded into the minutes: 3,725,000 ms gives "02:05".
        long totalSeconds = timeMs / ONE_THOUSAND_MILLI_SECONDS;
        long totalMinutes = totalSeconds / SIXTY_SECONDS;
        long seconds = totalSeconds % SIXTY_SECONDS;
        long minutes = totalMinutes % SIXTY_SECONDS;
        return StringUtil.formatByUSLocale("%02d:%02d", minutes, seconds);
    }

    /**
     * <p>
     *     Formats the specified date with the specified pattern using US Locale.
     * </p>
     *
     * @param date the date to format.
     * @param formatStr the specified pattern.
     * @return the formatted time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatTimeByUS(Date date, String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr,Locale.US);
        String formatedTime = format.format(date);

        return formatedTime;
    }

    /**
     * <p>
     *     Formats the specified time in milliseconds with the specified pattern
     *     using US Locale.
     * </p>
     *
     * @param timeInMills the time in milliseconds.
     * @param formatStr the specified pattern.
     * @return the formatted time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatTimeByUS(long timeInMills, String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr,Locale.US);

        // The long is boxed to Long, which DateFormat.format(Object) accepts as epoch
        // milliseconds.
        return format.format(timeInMills);
    }

    /**
     * <p>
     *     Formats the specified time in milliseconds with the specified pattern
     *     using the default Locale.
     * </p>
     *
     * @param timeInMills the time in milliseconds.
     * @param formatStr the specified pattern.
     * @return the formatted time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatTimeForShow(long timeInMills, String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr);

        return format.format(timeInMills);
    }

    /**
     * <p>
     *     Formats the specified date with the specified pattern using the
     *     default Locale.
     * </p>
     *
     * @param date the date to format.
     * @param formatStr the specified pattern.
     * @return the formatted time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatTimeForShow(Date date, String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr);
        String formatedTime = format.format(date);

        return formatedTime;
    }

    /**
     * <p>
     *     Formats a time in milliseconds given as a string with the specified
     *     pattern in UTC. The current time is used if the string can't be parsed.
     * </p>
     *
     * @param timeMs the time in milliseconds.
     * @param formatStr the specified pattern.
     * @return the formatted UTC time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatUTTimeForShow(String timeMs, String formatStr) {
        long timeInMills =
            MathUtils.parseLongOrDefault(timeMs, System.currentTimeMillis());
        return TimeUtils.formatUTTimeForShow(timeInMills, formatStr);
    }

    /**
     * <p>
     *     Formats the specified time in milliseconds with the specified pattern
     *     in UTC.
     * </p>
     *
     * @param timeInMills the time in milliseconds.
     * @param formatStr the specified pattern.
     * @return the formatted UTC time, {@code null} if {@code formatStr} is {@code null}.
     */
    public static String formatUTTimeForShow(long timeInMills, String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        Date date = new Date(timeInMills);
        // The default locale is used for names, but the zone is UTC. The cached instance for that
        // locale stays in UTC until the next fetch resets its zone.
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr, Locale.getDefault(),
            TimeZone.getTimeZone("UTC"));
        return format.format(date.getTime());
    }

    /**
     * <p>
     *     Converts a UTC time in the {@code yyyyMMddHHmmss} pattern to local time
     *     in the {@code yyyy/MM/dd HH:mm:ss} pattern.
     * </p>
     *
     * @param timeMs the UTC time string.
     * @return the local time string, {@code ""} if an error occurred.
     */
    public static String formatUtcTime(String timeMs) {
        if (TextUtils.isEmpty(timeMs)) {
            return "";
        }
        // utcToLocal returns null on failure. The next call treats null as empty and returns "".
        String time = utcToLocal(timeMs);
        return format2OtherTimeStyleForShow(time, TIME_FORMAT, TO_CUSTOM_TIME_PATTERN);
    }

    /**
     * <p>
     *     Converts a UTC time in the {@code yyyyMMddHHmmss} pattern to local time
     *     in the given pattern.
     * </p>
     *
     * @param timeMs the UTC time string.
     * @param outPattern the output pattern defined by {@code SimpleDateFormat}.
     * @return the local time string, {@code ""} if an error occurred.
     */
    public static String formatUtcTime(String timeMs, String outPattern) {
        if (StringUtil.isEmpty(timeMs) || StringUtil.isEmpty(outPattern)) {
            return "";
        }
        String time = utcToLocal(timeMs);
        return format2OtherTimeStyleForShow(time, TIME_FORMAT, outPattern);
    }

    /**
     * Shifts the current time by year years (a negative value goes back) and formats it as
     * yyyyMMddHHmmss in the default zone.
     */
    public static String getCalendarTime(int year) {
        SimpleDateFormat sf = TimeUtils.getDateFormat(TimeUtils.TIME_FORMAT,Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, year);
        return sf.format(calendar.getTime());
    }

    /**
     * Uses the default locale. A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
     */
    public static String getCurrentTime(String formatStr) {
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr);

        return format.format(System.currentTimeMillis());
    }

    public static String getCurrentTimeByUS(String formatStr) {
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr,Locale.US);

        return format.format(System.currentTimeMillis());
    }

    /**
     * Always yyyyMMddHHmmss in UTC, whatever the device zone.
     */
    public static String getCurrentUtcTime() {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat format = TimeUtils.getDateFormat(TimeUtils.TIME_FORMAT,
            Locale.getDefault(), TimeZone.getTimeZone("UTC"));
        return format.format(currentTime);
    }

    /**
     * Resets a reused instance to the default zone, undoing any earlier UTC setting on it.
     */
    private static SimpleDateFormat getDateFormat(String pattern, Locale locale) {
        return getDateFormat(pattern, locale, TimeZone.getDefault());
    }

    /**
     * Returns this thread's formatter for locale, reconfigured to pattern and timeZone. A later
     * call on the same thread with the same locale reconfigures the same object. Callers must
     * therefore finish with one formatter before fetching another for that locale.
     */
    private static SimpleDateFormat getDateFormat(String pattern, Locale locale, TimeZone timeZone) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FROM_TIME_PATTERN;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        // One cached instance per locale and thread; pattern and zone are reset on every call.
        SimpleDateFormat formater = null;
        final HashMap<String, SimpleDateFormat> sdMap = localDateFormat.get();
        // The key uses only country and language, e.g. "US,en" for Locale.US. Locales that differ
        // only in variant or script share one instance.
        String keyLocale = locale.getCountry() + "," + locale.getLanguage();
        formater = sdMap.get(keyLocale);
        if (formater == null) {
            formater = new SimpleDateFormat(pattern, locale);
            formater.setTimeZone(timeZone);
            sdMap.put(keyLocale, formater);
        } else {
            // The pattern is reapplied only when it changes. The zone is set every time because
            // callers alternate between UTC and the default zone.
            if (!formater.toPattern().equals(pattern)) {
                formater.applyPattern(pattern);
            }
            formater.setTimeZone(timeZone);
        }
        return formater;
    }

    private static SimpleDateFormat getDateFormat(String pattern) {
        return getDateFormat(pattern, Locale.getDefault());
    }

    /**
     * The returned object is this thread's shared US formatter. Any later US-locale call in this
     * class on the same thread changes its pattern and zone.
     */
    public static SimpleDateFormat getDateFormatByUS(String formatStr) {
        if (formatStr == null) {
            SmartLog.e(TAG, "Invalid type,please check");
            return null;
        }
        SimpleDateFormat format = TimeUtils.getDateFormat(formatStr,Locale.US);

        return format;
    }

    public static String getSpecifiedDayBefore(String timeMs) {
        if (timeMs == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // The input is read as UTC, but the Calendar and the output formatter use the default
            // zone. The day decremented is therefore the local one.
            SimpleDateFormat sdf = TimeUtils.getDateFormat(TIME_FORMAT, Locale.US,
                TimeZone.getTimeZone("UTC"));
            date = sdf.parse(timeMs);
        } catch (ParseException e) {
            SmartLog.e(TAG, "getSpecifiedDayBefore parse error");
            return "";
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Day 1 becomes day 0, which the lenient Calendar resolves to the last day of the previous
        // month.
        c.set(Calendar.DATE, day - 1);
        SimpleDateFormat sf = TimeUtils.getDateFormat(TIME_FORMAT_DASH_DAY,Locale.US);
        return sf.format(c.getTime());
    }

    /**
     * <p>
     *     Adds or subtracts hours to the system time and format the time with a
     *     given pattern using US Locale.
     * </p>
     *
     * @param hour a negative value to subtract the number of hours.
     * @return a time string in {@code yyyy/MM/dd HH:mm} form after calculation,
     *     {@code null} if {@code hour} is 0.
     */
    public static String getSpecifiedHourAfter(int hour) {
        if (hour == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // HOUR is the 12-hour field. The lenient Calendar carries overflow into AM/PM and the
        // date, so 10 PM plus 3 becomes 1 AM on the next day.
        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR)+hour);
        SimpleDateFormat sf = TimeUtils.getDateFormat("yyyy/MM/dd HH:mm",Locale.US);
        return sf.format(calendar.getTime());
    }

    public static String getTimezone() {
        return timeZone;
    }

    /**
     * <p>
     *     Replaces the ASCII digits of a string with the digits of the default
     *     Locale.
     * </p>
     *
     * @param timeMs the string to convert.
     * @return the converted string, {@code null} if {@code timeMs} is {@code null}.
     */
    public static String localTime(String timeMs) {
        if (timeMs == null) {
            SmartLog.e(TAG, "Invalid time value,please check");
            return null;
        }
        NumberFormat nf = NumberFormat.getIntegerInstance();
        nf.setGroupingUsed(false);
        // Only the locale's zero is read. '1' to '9' map to zero+1 to zero+9, relying on the
        // locale's digits being consecutive code points.
        char zero = nf.format(0).charAt(0);
        // An ASCII zero means the locale already uses ASCII digits, so the input is returned as
        // is.
        if (zero == '0') {
            return timeMs;
        }
        int length = timeMs.length();
        final int delta = zero - '0';
        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            final char ch = timeMs.charAt(i);
            // Only ASCII digits are shifted. Separators such as ':' are kept.
            builder.append(ch >= '0' && ch <= '9' ? (char) (ch + delta) : ch);
        }
        return builder.toString();
    }

    public static String getDayTime() {
        return formatTimeByUS(System.currentTimeMillis(), TIME_FORMAT_DAY);
    }

    /**
     * <p>
     *     Checks whether a give time in milliseconds is today's time.
     * </p>
     *
     * @param time The time in milliseconds.
     * @return {@code true} if the give time is today's time; {@code false}
     *     otherwise.
     */
    public static boolean isToday(long time) {
        // Both sides are yyyyMMdd strings in the default zone, so "today" means the local calendar
        // day.
        String currentTime = getCurrentTimeByUS(TIME_FORMAT_DAY);
        String compareTimeString = formatTimeByUS(time, TIME_FORMAT_DAY);

        SmartLog.i(TAG, "check current time and hasshowtime is same day, currentTime is : "
            + currentTime + ", compareTimeString :" + compareTimeString);
        if (currentTime.equals(compareTimeString)) {
            return true;
        }
        return false;
    }

    /**
     * <p>
     *     Formats a duration in milliseconds as {@code HH:mm:ss} with the digits
     *     of the default Locale.
     * </p>
     *
     * @param timeMs The time in milliseconds.
     * @return the formatted duration.
     */
    public static String localTime(long timeMs) {
        // For example, 3,725,000 ms becomes "01:02:05" before its digits are localized.
        String time = formatDuration(timeMs);
        return localTime(time);
    }

    /**
     * <p>
     *     Parses a time string in the {@code yyyyMMddHHmmss} pattern.
     * </p>
     *
     * @param date the date-time string to parse.
     * @return the number of milliseconds since January 1, 1970, 00:00:00 GMT
     *     represented by this date, {@code -1} if an error occurred.
     */
    public static long parseLongTime(String date) {
        return TimeUtils.parseLongTime(date, TimeUtils.TIME_FORMAT);
    }

    /**
     * <p>
     *     Parses a time string in the given pattern to time in milliseconds using
     *     US Locale.
     * </p>
     *
     * @param date the time string to parse.
     * @param format source pattern, such as {@code yyyyMMddHHmmss}.
     * @return time in milliseconds, {@code 0} if an argument is {@code null},
     *     {@code -1} if an error occurred.
     */
    public static long parseLongTime(String date, String format) {
        // A null argument yields 0 and a parse failure yields -1. The string is read in the
        // default zone.
        if (date == null || format == null) {
            return 0L;
        }
        SimpleDateFormat sdf = TimeUtils.getDateFormat(format,Locale.US);
        try {
            Date d = sdf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            SmartLog.d(TAG, "parseLongTime error, time = " + date + ", format = " + format);
        }
        return -1L;
    }

    /**
     * <p>
     *     Parses a UTC time string to time in milliseconds using the
     *     {@code yyyyMMddHHmmss} pattern.
     * </p>
     *
     * @param date the time string.
     * @return time in milliseconds of the parsed time string, {@code 0} if
     *     {@code date} is empty, {@code -1} if an error occurred.
     */
    public static long parseUTCTimeToLong(String date) {
        return TimeUtils.parseUTCTimeToLong(date, TIME_FORMAT);
    }

    /**
     * <p>
     *     Parses a UTC time string in the given pattern to time in milliseconds
     *     using US Locale.
     * </p>
     *
     * @param date the time string.
     * @param format {@code time-pattern} defined by {@link java.text.SimpleDateFormat}.
     * @return time in milliseconds of the parsed time string, {@code 0} if an
     *     argument is empty, {@code -1} if an error occurred.
     */
    public static long parseUTCTimeToLong(String date, String format) {
        if (StringUtil.isEmpty(date) || StringUtil.isEmpty(format)) {
            SmartLog.w(TAG,
                "parseUTCTimeToLong param error, time = " + date + ", format = " + format);
            return 0L;
        }
        // The string is read as UTC, whatever the device zone.
        SimpleDateFormat sdf = TimeUtils.getDateFormat(format,Locale.US, TimeZone.getTimeZone("UTC"));
        try {
            Date d = sdf.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            SmartLog.e(TAG, "parseUTCTimeToLong error, time = " + date + ", format = " + format);
        }
        return -1L;
    }

    /**
     * An empty value resets to the device default. Any string containing "GMT" is stored
     * unchecked. Other strings must exactly match an available ID, or the default is used.
     */
    public static void setTimezone(String timezone) {
        if (TextUtils.isEmpty(timezone)) {
            TimeUtils.timeZone = TimeZone.getDefault().getID();
        } else if (timezone.contains("GMT")) {
            TimeUtils.timeZone = timezone;
        } else {
            String[] IDs = TimeZone.getAvailableIDs();
            boolean success = false;
            for (String id : IDs) {
                if (timezone.equals(id)) {
                    TimeUtils.timeZone = timezone;
                    success = true;
                    break;
                }
            }
            if (!success) {
                TimeUtils.timeZone = TimeZone.getDefault().getID();
            }
        }
    }

    /**
     * <p>
     *     Converts a UTC time in the {@code yyyyMMddHHmmss} pattern to local time
     *     in the same pattern.
     * </p>
     *
     * @param date the UTC time to format.
     * @return a string representing the local time, {@code null} if an error occurred.
     */
    public static String utcToLocal(String date) {
        if (StringUtil.isEmpty(date)) {
            return null;
        }
        // Parsed in UTC. The second fetch reuses this instance in the default zone, so on a UTC+8
        // device 12:00:00 becomes 20:00:00.
        SimpleDateFormat sdfSource = TimeUtils.getDateFormat(TIME_FORMAT, Locale.US,
            TimeZone.getTimeZone("UTC"));
        Date dataTime = null;
        try {
            dataTime = sdfSource.parse(date);
        } catch (ParseException e) {
            SmartLog.w("TimeUtils utcToLocal error", e.getMessage());
        }
        // Fetched after parsing: both calls return the same cached instance.
        SimpleDateFormat sdfDest = TimeUtils.getDateFormat(TIME_FORMAT, Locale.US);
        if (dataTime == null) {
            return null;
        }
        return sdfDest.format(dataTime.getTime());
    }

    /**
     * <p>
     *     Converts local time to UTC time using US Locale.
     * </p>
     *
     * @param date the date to format.
     * @return a string representing the UTC time, {@code null} if an error occurred.
     */
    public static String localToUTC(String date) {
        if (StringUtil.isEmpty(date)) {
            return null;
        }
        // The inverse of utcToLocal: read in the default zone, written in UTC.
        SimpleDateFormat sdfSource = TimeUtils.getDateFormat(TIME_FORMAT, Locale.US);
        Date dataTime = null;
        try {
            dataTime = sdfSource.parse(date);
        } catch (ParseException e) {
            SmartLog.w("TimeUtils utcToLocal error", e.getMessage());
        }
        if (dataTime == null) {
            return null;
        }
        // Fetched after parsing: both calls return the same cached instance.
        SimpleDateFormat sdfDest = TimeUtils.getDateFormat(TIME_FORMAT, Locale.US, TimeZone.getTimeZone("UTC"));
        return sdfDest.format(dataTime.getTime());
    }

    /**
     * Counts whole calendar days from startTime to endTime, both yyyyMMddHHmmss in the default
     * zone and locale. The result is negative if end precedes start. Long.MIN_VALUE marks empty
     * input or a parse failure.
     */
    public static long getDiffDays(String endTime, String startTime) {

        if (StringUtil.isEmpty(endTime) || StringUtil.isEmpty(startTime)) {
            return Long.MIN_VALUE;
        }

        long days = Long.MIN_VALUE;
        final String timeFormat = TIME_FORMAT;
        SimpleDateFormat simpleDateFormat = TimeUtils.getDateFormat(timeFormat);
        try {
            // Both strings share one instance, so both are parsed before any other formatter
            // fetch.
            Date date1 = simpleDateFormat.parse(endTime);
            Date date2 = simpleDateFormat.parse(startTime);
            Calendar ca1 = Calendar.getInstance();
            ca1.setTime(date1);
            // Truncating to midnight counts the day boundaries crossed, so 23:59 to 00:01 on the
            // next day gives 1.
            ca1.set(Calendar.HOUR_OF_DAY, 0);
            ca1.set(Calendar.MINUTE, 0);
            ca1.set(Calendar.SECOND, 0);
            ca1.set(Calendar.MILLISECOND, 0);

            Calendar ca2 = Calendar.getInstance();
            ca2.setTime(date2);
            ca2.set(Calendar.HOUR_OF_DAY, 0);
            ca2.set(Calendar.MINUTE, 0);
            ca2.set(Calendar.SECOND, 0);
            ca2.set(Calendar.MILLISECOND, 0);
            long timeMillis1 = ca1.getTime().getTime() + ca1.get(Calendar.ZONE_OFFSET) + ca1.get(Calendar.DST_OFFSET);
            long timeMillis2 = ca2.getTime().getTime() + ca2.get(Calendar.ZONE_OFFSET) + ca2.get(Calendar.DST_OFFSET);
            days = (timeMillis1 - timeMillis2) / ONE_DAY_MILLIS;
            SmartLog.d(TAG, "getDiffDays endTime:" + endTime + ",startTime:" + startTime);
            SmartLog.d(TAG, "getDiffDays days:" + days);
        } catch (ParseException e) {
            SmartLog.e(TAG, "getDiffDays parse error ");
        }
        return days;
    }

    /**
     * Same rules as getDiffDays, truncated to the hour instead: 10:59 to 11:01 gives 1.
     */
    public static long getDiffHours(String endTime, String startTime) {
        if (StringUtil.isEmpty(endTime) || StringUtil.isEmpty(startTime)) {
            return Long.MIN_VALUE;
        }

        long hours = Long.MIN_VALUE;
        final String timeFormat = TIME_FORMAT;
        SimpleDateFormat simpleDateFormat = TimeUtils.getDateFormat(timeFormat);
        try {
            Date date1 = simpleDateFormat.parse(endTime);
            Date date2 = simpleDateFormat.parse(startTime);
            Calendar ca1 = Calendar.getInstance();
            ca1.setTime(date1);
            ca1.set(Calendar.MINUTE, 0);
            ca1.set(Calendar.SECOND, 0);
            ca1.set(Calendar.MILLISECOND, 0);

            Calendar ca2 = Calendar.getInstance();
            ca2.setTime(date2);
            ca2.set(Calendar.MINUTE, 0);
            ca2.set(Calendar.SECOND, 0);
            ca2.set(Calendar.MILLISECOND, 0);
            long timeMillis1 = ca1.getTime().getTime();
            long timeMillis2 = ca2.getTime().getTime();
            hours = (timeMillis1 - timeMillis2) / ONE_HOUR_MILLIS;
            SmartLog.d(TAG, "getDiffDays endTime:" + endTime + ",startTime:" + startTime);
            SmartLog.d(TAG, "getDiffDays days:" + hours);
        } catch (ParseException e) {
            SmartLog.e(TAG, "getDiffDays parse error ");
        }
        return hours;
    }

    /**
     * Same rules as getDiffDays, truncated to the minute: 10:00:59 to 10:01:00 gives 1.
     */
    public static long getDiffMinutes(String endTime, String startTime) {
        if (StringUtil.isEmpty(endTime) || StringUtil.isEmpty(startTime)) {
            return Long.MIN_VALUE;
        }

        long minutes = Long.MIN_VALUE;
        final String timeFormat = TIME_FORMAT;
        SimpleDateFormat simpleDateFormat = TimeUtils.getDateFormat(timeFormat);
        try {
            Date date1 = simpleDateFormat.parse(endTime);
            Date date2 = simpleDateFormat.parse(startTime);
            Calendar ca1 = Calendar.getInstance();
            ca1.setTime(date1);
            ca1.set(Calendar.SECOND, 0);
            ca1.set(Calendar.MILLISECOND, 0);

            Calendar ca2 = Calendar.getInstance();
            ca2.setTime(date2);
            ca2.set(Calendar.SECOND, 0);
            ca2.set(Calendar.MILLISECOND, 0);
            long timeMillis1 = ca1.getTime().getTime();
            long timeMillis2 = ca2.getTime().getTime();
            minutes = (timeMillis1 - timeMillis2) / ONE_MINUTE_MILLIS;
            SmartLog.d(TAG, "getDiffDays endTime:" + endTime + ",startTime:" + startTime);
            SmartLog.d(TAG, "getDiffDays days:" + minutes);
        } catch (ParseException e) {
            SmartLog.e(TAG, "getDiffDays parse error ");
        }
        return minutes;
    }

    /**
     * Same input rules and sentinel as getDiffDays. Counts the calendar months crossed, so mid
     * February to mid March gives 1 although they are only 28 days apart.
     */
    public static long getDiffMonths(String endTime, String startTime) {
        if (StringUtil.isEmpty(endTime) || StringUtil.isEmpty(startTime)) {
            return Long.MIN_VALUE;
        }

        long months = Long.MIN_VALUE;
        final String timeFormat = TIME_FORMAT;
        SimpleDateFormat simpleDateFormat = TimeUtils.getDateFormat(timeFormat);
        try {
            Date date1 = simpleDateFormat.parse(endTime);
            Date date2 = simpleDateFormat.parse(startTime);
            Calendar ca1 = Calendar.getInstance();
            ca1.setTime(date1);
            // The lenient Calendar resolves day 0 to the last day of the previous month. Any two
            // times within the same month therefore normalize to the same instant.
            ca1.set(Calendar.DAY_OF_MONTH, 0);
            ca1.set(Calendar.HOUR_OF_DAY, 0);
            ca1.set(Calendar.MINUTE, 0);
            ca1.set(Calendar.SECOND, 0);
            ca1.set(Calendar.MILLISECOND, 0);

            Calendar ca2 = Calendar.getInstance();
            ca2.setTime(date2);
            ca2.set(Calendar.DAY_OF_MONTH, 0);
            ca2.set(Calendar.HOUR_OF_DAY, 0);
            ca2.set(Calendar.MINUTE, 0);
            ca2.set(Calendar.SECOND, 0);
            ca2.set(Calendar.MILLISECOND, 0);
            months = (ca1.get(Calendar.YEAR) - ca2.get(Calendar.YEAR)) * 12L
                + ca1.get(Calendar.MONTH) - ca2.get(Calendar.MONTH);
            SmartLog.d(TAG, "getDiffDays endTime:" + endTime + ",startTime:" + startTime);
            SmartLog.d(TAG, "getDiffDays days:" + months);
        } catch (ParseException e) {
            SmartLog.e(TAG, "getDiffDays parse error ");
        }
        return months;
    }
}
