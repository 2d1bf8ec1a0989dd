/*
 * Checks DateUtil.isTodayExpired against dates a number of days from now, formatted in several
 * patterns. Per the assertions, today or any later day reads true, any earlier day reads false,
 * and text that is not a date reads false.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {
    /**
     * Adds the day offset to the current time in the default zone and formats it with Locale.US so
     * the digits are ASCII. For example, -1 with yyyy-MM-dd HH:mm:ss gives yesterday at the
     * current clock time.
     */
    private static String dayFromToday(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    @Test
    public void licenceIsValidThroughItsExpiryDayOnly() {
        assertTrue(DateUtil.isTodayExpired(dayFromToday(0, "yyyy-MM-dd")));
        assertTrue(DateUtil.isTodayExpired(dayFromToday(400, "yyyyMMdd")));
        assertFalse(DateUtil.isTodayExpired(dayFromToday(-1, "yyyy-MM-dd HH:mm:ss")));
        assertFalse(DateUtil.isTodayExpired(dayFromToday(-400, "yyyy-MM-dd")));
        assertFalse(DateUtil.isTodayExpired("not a date"));
    }
}
