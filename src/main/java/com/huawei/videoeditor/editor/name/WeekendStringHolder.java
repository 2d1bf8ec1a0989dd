package com.huawei.videoeditor.editor.name;

import java.util.Calendar;

/**
 * Weekend days of a range of days.
 */
public final class WeekendStringHolder {
    private static final int DAYS_IN_WEEK = 7;

    private WeekendStringHolder() {
    }

    /**
     * SATURDAY and SUNDAY bits of the days from the start day to the end day, both included; a
     * range of a week or more includes both.
     */
    public static int getWeekendCode(Calendar startCal, Calendar endCal) {
        int code = 0;
        Calendar day = startOfDay(startCal);
        Calendar endDay = startOfDay(endCal);
        for (int i = 0; i < DAYS_IN_WEEK && !day.after(endDay); i++) {
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            if (dayOfWeek == Calendar.SATURDAY) {
                code = code | HolidayStrategy.SATURDAY;
            } else if (dayOfWeek == Calendar.SUNDAY) {
                code = code | HolidayStrategy.SUNDAY;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return code;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
