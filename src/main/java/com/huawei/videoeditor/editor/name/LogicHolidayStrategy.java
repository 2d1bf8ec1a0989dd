/*
 * Detects Mother's Day and Father's Day, computed for a year as the second Sunday of May and the
 * third Sunday of June, and reports them as MOTHER_DAY and FATHER_DAY bits for a time range. Dates
 * are compared as month * 100 + day, with Calendar's zero-based month, so within a year the packed
 * numbers sort in calendar order.
 */
package com.huawei.videoeditor.editor.name;

import java.util.Calendar;

/**
 * Festival Strategy implementation class
 */
public class LogicHolidayStrategy implements HolidayStrategy {
    /**
     * Packs month and day into one comparable int, e.g. May 12 becomes 4 * 100 + 12 = 412.
     */
    private static final int MONTH_UNIT = 100;

    /**
     * Calculation Father's festival is the third Sunday in June
     *
     * @param year year
     * @return father's day
     */
    public static int getFatherDay(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, 5);
        int i = 0;
        int sundayCount = 0;
        for (i = 1; i <= 30; i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            // Month 5 is June; DAY_OF_WEEK 1 is Sunday, and the loop breaks on the third one,
            // leaving the calendar on that day, which always falls between the 15th and 21st.
            if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                if (++sundayCount == 3) {
                    break;
                }
            }
        }
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calculation Mother's festival is the second Sunday in May
     *
     * @param year year
     * @return mother's day
     */
    public static int getMotherDay(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, 4);
        int i = 0;
        int sundayCount = 0;
        for (i = 1; i <= 31; i++) {
            cal.set(Calendar.DAY_OF_MONTH, i);
            // Same scan over May (month 4), breaking on the second Sunday, which always falls
            // between the 8th and 14th.
            if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
                if (++sundayCount == 2) {
                    break;
                }
            }
        }
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getHolidayCode(long st, long et) {
        int code = 0;

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(st);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(et);
        int sYear = startCal.get(Calendar.YEAR);
        int eYear = endCal.get(Calendar.YEAR);

        int motherDay = getMotherDay(eYear) + 4 * MONTH_UNIT;
        int fatherDay = getFatherDay(eYear) + 5 * MONTH_UNIT;
        int sMonth = startCal.get(Calendar.MONTH) * MONTH_UNIT + startCal.get(Calendar.DAY_OF_MONTH);
        int eMonth = endCal.get(Calendar.MONTH) * MONTH_UNIT + endCal.get(Calendar.DAY_OF_MONTH);

        // Within one year a bit is set only when the packed holiday date lies between the packed
        // start and end, inclusive.
        if (sYear == eYear) {
            if (sMonth <= motherDay && eMonth >= motherDay) {
                code = code | MOTHER_DAY;
            }
            if (sMonth > fatherDay || eMonth < fatherDay) {
                return code;
            }
            code = code | FATHER_DAY;
        } else {
            if (sYear >= eYear) {
                return code;
            }
            // Across a year boundary the bit is set when the end is on or after the end year's
            // date, or the start is on or before the start year's date.
            if (eMonth >= motherDay || sMonth <= getMotherDay(sYear) + 4 * MONTH_UNIT) {
                code = code | MOTHER_DAY;
            }
            if (eMonth >= fatherDay || sMonth <= getFatherDay(eYear) + 5 * MONTH_UNIT) {
                code = code | FATHER_DAY;
            }
        }

        return code;
    }
}
