package com.huawei.videoeditor.editor.name;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Holidays on fixed days of the Chinese lunar calendar; each day in the range is converted with
 * the platform's Chinese calendar.
 */
public class LunarHolidayStrategy implements HolidayStrategy {
    private static final long ONE_DAY_MS = 24 * 3600 * 1000L;

    private static final int MONTH_UNIT = 100;

    /**
     * Times the lunar conversion accepts: the years 1901 to 2099.
     */
    private static final int MIN_YEAR = 1901;

    private static final int MAX_YEAR = 2099;

    /**
     * Holiday days as zero-based lunar month * 100 + day of month, with their codes.
     */
    private static final int[][] HOLIDAYS = {
        {0 * MONTH_UNIT + 1, SPRING_FESTIVAL},
        {0 * MONTH_UNIT + 15, LANTERN_FESTIVAL},
        {4 * MONTH_UNIT + 5, DRAGON_BOAT_FESTIVAL},
        {6 * MONTH_UNIT + 7, CHINESE_VALENTINE_DAY},
        {7 * MONTH_UNIT + 15, MID_AUTUMN_FESTIVAL},
        {8 * MONTH_UNIT + 9, DOUBLE_NINTH_FESTIVAL},
    };

    /**
     * Whether the time lies in the years the lunar conversion covers.
     */
    public static boolean checkInputValid(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    @Override
    public int getHolidayCode(long startTime, long endTime) {
        int code = 0;
        if (endTime < startTime || !checkInputValid(startTime) || !checkInputValid(endTime)) {
            return code;
        }
        ChineseCalendar lunar = new ChineseCalendar();
        for (long time = startTime; time <= endTime + ONE_DAY_MS - 1; time += ONE_DAY_MS) {
            lunar.setTimeInMillis(Math.min(time, endTime));
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) != 0) {
                continue;
            }
            int day = lunar.get(ChineseCalendar.MONTH) * MONTH_UNIT + lunar.get(ChineseCalendar.DAY_OF_MONTH);
            for (int[] holiday : HOLIDAYS) {
                if (holiday[0] == day) {
                    code = code | holiday[1];
                }
            }
        }
        return code;
    }
}
