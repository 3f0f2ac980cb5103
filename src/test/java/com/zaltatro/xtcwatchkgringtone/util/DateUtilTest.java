/*
 * Checks DateUtil. isToday compares calendar dates, so today's local midnight counts and one
 * second before it does not. formatTime accepts epoch seconds or milliseconds, passes other text
 * through, and turns null into an empty string.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void isTodayComparesCalendarDayNotElapsedTime() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        assertTrue(DateUtil.isToday(day.getTimeInMillis()));
        // One second before midnight is yesterday, although only a second has passed.
        assertFalse(DateUtil.isToday(day.getTimeInMillis() - 1000));
        // A year back at noon is not today, even though its time of day falls within today's
        // hours.
        day.add(Calendar.YEAR, -1);
        day.add(Calendar.HOUR_OF_DAY, 12);
        assertFalse(DateUtil.isToday(day.getTimeInMillis()));
    }

    @Test
    public void formatTimeTakesSecondsOrMillisAndKeepsText() {
        // 1700000000000 ms and 1700000000 s name the same instant, so both strings must format to
        // the same minute. The expected text comes from DateUtil.format, so the test does not
        // depend on the time zone.
        long millis = 1700000000000L;
        String expected = DateUtil.format(millis, "yyyy-MM-dd HH:mm");
        assertEquals(expected, DateUtil.formatTime("1700000000"));
        assertEquals(expected, DateUtil.formatTime("1700000000000"));
        // Text that is not a number is returned unchanged.
        assertEquals("昨天", DateUtil.formatTime("昨天"));
        assertEquals("", DateUtil.formatTime(null));
    }
}
