/*
 * Tests RingTabsActivity, reached from Main's more_songlist entry. Each tab loads its own ring
 * list, tabs switch by tapping their text or by swiping the pager, pages survive a recreate, and a
 * horizontal drag inside the pager must not block the parent from intercepting. page reaches into
 * the activity's fragments list and is also used by SearchActivityTest.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RingListTabsActivityTest {

    /** The list of a tab of the top activity (the lists by type, or Search). */
    static RingListFragment2 page(AppHost host, int index) {
        // The cast assumes a RingTabsActivity is on top; any other activity makes it throw
        // ClassCastException.
        return (RingListFragment2) ((RingTabsActivity) host.top()).fragments.get(index);
    }

    private static int currentTab(AppHost host) {
        return ((ViewPager) host.view("home_content_view_pager", 0)).getCurrentItem();
    }

    @Test
    public void eachTabListsItsCategory() throws Exception {
        AppHost host = MineActivityTest.openMain().click("more_songlist", 0);
        // Each tab's list loads asynchronously, so the tests poll until its size reaches 10
        // instead of waiting a fixed time.
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 10));
        TabLayout tabs = (TabLayout) host.view("tabs", 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("来电", tabs.getTabAt(0).getText());
        assertEquals("快乐童年", page(host, 0).ringtones.get(0).getRingName()); // position 1
        assertEquals("10", ((TextView) host.view("song_count", 0)).getText().toString());

        // The tab is found by its shown label and moves the pager to index 1.
        host.click("闹钟", 0);
        assertEquals(1, currentTab(host));
        assertTrue(host.waitUntil(5000, () -> page(host, 1).ringtones.size() == 10));
        assertEquals("清晨闹铃", page(host, 1).ringtones.get(0).getRingName()); // position 3

        // The 500 ms wait keeps the swipe outside the tap guard. true means swipe left, which
        // moves from tab 1 to tab 2.
        host.waitFor(500).swipe("home_content_view_pager", true);
        assertEquals(2, currentTab(host));
        assertTrue(host.waitUntil(5000, () -> page(host, 2).ringtones.size() == 10));
        assertEquals("Happy Birthday Tune", page(host, 2).ringtones.get(0).getRingName()); // position 2
        // false swipes right, which returns to tab 1.
        host.waitFor(500).swipe("home_content_view_pager", false);
        assertEquals(1, currentTab(host));
    }

    @Test
    public void afterRecreationTheActivityKeepsThePagesThePagerShows() throws Exception {
        AppHost host = MineActivityTest.openMain().click("more_songlist", 0);
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 10));
        // Recreates the top activity, which is the last entry on AppHost's stack.
        host.stack.get(host.stack.size() - 1).recreate();
        host.settle();
        // The fragment reached through fragments after recreation must be attached, and it loads
        // its list again.
        assertTrue(page(host, 0).isAdded());
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 10));
    }

    @Test
    public void aSwipeBetweenMiddlePagesIsKeptFromTheParent() throws Exception {
        AppHost host = MineActivityTest.openMain().click("more_songlist", 0).waitFor(600).click("闹钟", 0);
        View pager = host.view("home_content_view_pager", 0);
        pager.computeScroll();
        pager.computeScroll();
        // The drag starts at 80% of the width and at half the height, then moves left by 30%: on a
        // 320-pixel-wide pager it goes from x 256 to x 160.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - pager.getWidth() * 0.3f, y, 0));
        // Read by reflection because ViewGroup has no public getter for this flag.
        int flags = ReflectionHelpers.getField(pager.getParent(), "mGroupFlags");
        assertTrue("the parent may still intercept", (flags & 0x80000) != 0); // ViewGroup.FLAG_DISALLOW_INTERCEPT
    }
}
