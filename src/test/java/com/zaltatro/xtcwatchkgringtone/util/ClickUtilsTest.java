/*
 * Checks ClickUtils' fast-click rule against the main looper's clock. A click within the interval
 * of the last accepted click counts as fast. A dropped click does not restart the interval.
 * isFastClick with an argument uses that interval instead.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    private static void advance(long ms) {
        // Idling the main looper advances the clock that Robolectric serves, so time passes
        // without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void clickWithinIntervalOfLastAcceptedOneIsFast() {
        // The first click is accepted and becomes the reference time.
        assertFalse(ClickUtils.isFastClick());
        advance(499);
        // 499 ms later falls inside the 500 ms window, so the click is fast.
        assertTrue(ClickUtils.isFastClick());
        advance(1);
        // 500 ms after the accepted click; the dropped one did not move the reference time.
        assertFalse(ClickUtils.isFastDoubleClick());
        advance(300);
        // 300 ms after the last accepted click, a 200 ms interval accepts this click. The
        // immediate repeat is then fast.
        assertFalse(ClickUtils.isFastClick(200));
        assertTrue(ClickUtils.isFastClick(200));
    }
}
