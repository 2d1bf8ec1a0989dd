package com.huawei.videoeditor.editor.name;

import java.util.Calendar;

/**
 * Holidays on fixed days of the solar calendar. A range of days within one year matches each
 * holiday it includes; a range across the new year matches the holidays after its start day and
 * those up to its end day.
 */
public class SolarHolidayStrategy implements HolidayStrategy {
    private static final int MONTH_UNIT = 100;

    /**
     * Holiday days as zero-based month * 100 + day of month, with their codes.
     */
    private static final int[][] HOLIDAYS = {
        {Calendar.JANUARY * MONTH_UNIT + 1, NEW_YAER},
        {Calendar.FEBRUARY * MONTH_UNIT + 14, VALENTINE_DAY},
        {Calendar.MARCH * MONTH_UNIT + 8, WOMEN_DAY},
        {Calendar.APRIL * MONTH_UNIT + 5, QINGMING_FESTIVAL},
        {Calendar.MAY * MONTH_UNIT + 1, LABOR_DAY},
        {Calendar.JUNE * MONTH_UNIT + 1, CHILDREN_DAY},
        {Calendar.OCTOBER * MONTH_UNIT + 1, NATIONAL_DAY},
        {Calendar.DECEMBER * MONTH_UNIT + 25, CHRISTMAS_DAY},
    };

    @Override
    public int getHolidayCode(long startTime, long endTime) {
        int code = 0;
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);
        int sYear = startCal.get(Calendar.YEAR);
        int eYear = endCal.get(Calendar.YEAR);
        if (sYear > eYear) {
            return code;
        }
        int sDay = startCal.get(Calendar.MONTH) * MONTH_UNIT + startCal.get(Calendar.DAY_OF_MONTH);
        int eDay = endCal.get(Calendar.MONTH) * MONTH_UNIT + endCal.get(Calendar.DAY_OF_MONTH);
        for (int[] holiday : HOLIDAYS) {
            boolean isIncluded = sYear == eYear ? sDay <= holiday[0] && holiday[0] <= eDay
                : sDay <= holiday[0] || holiday[0] <= eDay;
            if (isIncluded) {
                code = code | holiday[1];
            }
        }
        return code;
    }
}
