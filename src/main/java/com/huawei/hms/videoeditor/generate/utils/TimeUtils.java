/*
 * Formats a millisecond duration as zero-padded minutes and seconds. Every call reuses one static
 * StringBuilder, one Formatter bound to it and one argument array, and clears the builder first.
 */
package com.huawei.hms.videoeditor.generate.utils;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;

import java.util.Formatter;
import java.util.Locale;

/**
 * Utils of time
 */
public class TimeUtils {
    public static final String DURATION_FORMAT = "%1$02d:%2$02d";
    public static StringBuilder formatBuilder = new StringBuilder();
    public static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    public static final Object[] OBJECTS = new Object[2];

    /**
     * make time string with format
     *
     * @return string of time
     */
    public static String makeTimeString(Context context, long milli) {
        int totalSeconds = milli2Secs(milli);
        // A negative result is clamped to 0, giving "00:00".
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        formatBuilder.setLength(0);
        final Object[] timeArgs = OBJECTS;
        // 125000 ms gives 125 s, so 2 and 5 format as "02:05"; minutes are not capped, so 3725 s
        // gives "62:05".
        timeArgs[0] = totalSeconds / 60;
        timeArgs[1] = totalSeconds % 60;
        return formatter.format(DURATION_FORMAT, timeArgs).toString();
    }

    /**
     * milli 2 secs
     *
     * @return int value of secs
     */
    public static int milli2Secs(long milli) {
        // The quotient is cast to int, which drops any fractional second.
        return (int) BigDecimalUtil.div(milli, 1000.0F);
    }
}
