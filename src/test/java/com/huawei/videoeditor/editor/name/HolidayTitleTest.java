/*
 * Checks the titles HolidayStringHolder gives for a span of capture times and the codes
 * LunarHolidayStrategy returns, building each time in the local time zone through time().
 */
package com.huawei.videoeditor.editor.name;

import com.huawei.videoeditor.app.OldEditorTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Automatic titles from the days a set of videos was taken on.
 */
@RunWith(OldEditorTestRunner.class)
public class HolidayTitleTest {
    /**
     * month is Calendar's zero-based value, as the Calendar.DECEMBER style constants give.
     */
    private static long time(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Zeroes the seconds and milliseconds that getInstance takes from the current moment, so
        // the same arguments always give the same instant.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void christmasVideosAreTitledChristmas() {
        Context context = RuntimeEnvironment.getApplication();
        String title = HolidayStringHolder.getStoryAlbumHolidayDateString(time(2020, Calendar.DECEMBER, 25, 10),
            time(2020, Calendar.DECEMBER, 25, 18), context);
        assertTrue(title, title.startsWith("Christmas"));
    }

    @Test
    public void workdaysAndRangesOverAWeekGetNoHolidayTitle() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", HolidayStringHolder.getStoryAlbumHolidayDateString(time(2020, Calendar.MARCH, 11, 10),
            time(2020, Calendar.MARCH, 11, 12), context));
        // This range does include December 25, but it runs from December 20 to January 2, longer
        // than a week, so it must get no title either.
        assertEquals("", HolidayStringHolder.getStoryAlbumHolidayDateString(time(2020, Calendar.DECEMBER, 20, 10),
            time(2021, Calendar.JANUARY, 2, 12), context));
    }

    @Test
    public void lunarHolidaysFollowTheChineseCalendar() {
        // Both spans lie within a single day, 9:00 to 20:00, on the Gregorian dates where the
        // lunar rule must find each festival.
        assertEquals(HolidayStrategy.SPRING_FESTIVAL, new LunarHolidayStrategy()
            .getHolidayCode(time(2021, Calendar.FEBRUARY, 12, 9), time(2021, Calendar.FEBRUARY, 12, 20)));
        assertEquals(HolidayStrategy.MID_AUTUMN_FESTIVAL, new LunarHolidayStrategy()
            .getHolidayCode(time(2021, Calendar.SEPTEMBER, 21, 9), time(2021, Calendar.SEPTEMBER, 21, 20)));
    }
}
