package com.huawei.hms.audioeditor.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The calendar differences of two yyyyMMddHHmmss times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {
    @Test
    public void monthsAreCountedByTheCalendarMonthsCrossed() {
        assertEquals(1, TimeUtils.getDiffMonths("20230315120000", "20230215120000"));
        assertEquals(3, TimeUtils.getDiffMonths("20240310000000", "20231210000000"));
    }
}
