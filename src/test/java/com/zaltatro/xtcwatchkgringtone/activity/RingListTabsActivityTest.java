package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;
import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingListTabsActivityTest {

    private static RingListFragment2 page(AppHost host, int index) {
        return (RingListFragment2) ((RingListTabsActivity) host.top()).fragments.get(index);
    }

    private static int currentTab(AppHost host) {
        return ((ViewPager) host.view("home_content_view_pager", 0)).getCurrentItem();
    }

    @Test
    public void eachTabListsItsCategoryAndPlayAllPlaysIt() throws Exception {
        AppHost host = MineActivityTest.openMain().click("more_songlist", 0);
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 10));
        TabLayout tabs = (TabLayout) host.view("tabs", 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("来电", tabs.getTabAt(0).getText());
        assertEquals("快乐童年", page(host, 0).ringtones.get(0).getRingName()); // position 1
        assertEquals("10", ((TextView) host.view("song_count", 0)).getText().toString());

        host.waitFor(500).click("play_all_text", 0); // a tap within 0.5 s of the last is dropped
        assertTrue(host.waitUntil(5000, PlaybackServiceUtil::isPaused)); // "is playing" in this code
        assertEquals("快乐童年", PlaybackServiceUtil.getCurrentRingtone().getRingName());

        host.click("闹钟", 0);
        assertEquals(1, currentTab(host));
        assertTrue(host.waitUntil(5000, () -> page(host, 1).ringtones.size() == 10));
        assertEquals("清晨闹铃", page(host, 1).ringtones.get(0).getRingName()); // position 3

        host.waitFor(500).swipe("home_content_view_pager", true);
        assertEquals(2, currentTab(host));
        assertTrue(host.waitUntil(5000, () -> page(host, 2).ringtones.size() == 10));
        assertEquals("Happy Birthday Tune", page(host, 2).ringtones.get(0).getRingName()); // position 2
        host.waitFor(500).swipe("home_content_view_pager", false);
        assertEquals(1, currentTab(host));
    }

    @Test
    public void startTabComesFromTheRingTypeExtra() throws Exception {
        AppHost host = MineActivityTest.openMain();
        host.top().startActivity(new Intent(host.top(), RingListTabsActivity.class).putExtra("ringtone_setting_type", 4));
        host.settle();
        assertEquals(1, currentTab(host)); // type 4 (alarm) is the second tab
        assertTrue(host.waitUntil(5000, () -> page(host, 1).ringtones.size() == 10));
        assertTrue(page(host, 0).ringtones.isEmpty()); // a tab not shown yet loads nothing
    }

    @Test
    public void listLoadsPageByPageToTheEnd() throws Exception {
        AppHost host = MineActivityTest.openMain().click("more_songlist", 0);
        page(host, 1).pageSize = 4;
        host.click("闹钟", 0);
        RecyclerView list = ((PullRefreshLoadRecyclerViewFor5sing) host.view("widget_refresh_recycler", 1)).getRecyclerView();
        assertTrue(host.waitUntil(8000, () -> { // the user scrolls to the end of the list, again after each page
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return page(host, 1).ringtones.size() >= 10;
        }));
        host.waitFor(500);
        assertEquals(10, page(host, 1).ringtones.size()); // pages 1-3 of 4, 4 and 2, none twice
        assertEquals("清晨闹铃", page(host, 1).ringtones.get(0).getRingName());
        assertEquals(10, page(host, 1).ringtones.stream().map(r -> r.getRingId()).distinct().count());
        list.scrollToPosition(0);
        assertEquals("10", ((TextView) host.settle().view("song_count", 1)).getText().toString()); // all pages' count
    }
}
