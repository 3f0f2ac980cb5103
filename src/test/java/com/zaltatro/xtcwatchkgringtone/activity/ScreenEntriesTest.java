/*
 * Walks every entry on Main, then on Mine, then on the feedback screen. For each one it checks
 * that the expected activity opens with a given text on its printed screen, and that back returns
 * to where it started. host is a field so that opens acts on the single app launched by the test.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.history.HistoryRingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenEntriesTest {
    private AppHost host;

    /** Clicks the entry (after the app's 500 ms double-click guard), checks the screen that opens, and goes back. */
    private void opens(String entry, Class<? extends Activity> screen, String text) throws Exception {
        // Recorded before the click so that the back check compares against the screen the entry
        // was on, Main or Mine.
        Class<? extends Activity> from = host.top().getClass();
        host.waitFor(600).click(entry, 0);
        // The entry ID is the failure message, so a failure names the entry that failed.
        assertEquals(entry, screen, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains(text));
        host.back();
        assertEquals(entry, from, host.top().getClass());
    }

    @Test
    public void everyScreenOpensFromItsEntryAndBackReturns() throws Exception {
        host = new AppHost().launch();
        host.click("negativeBtn", 0).waitFor(1000);
        // The daily tip may or may not show, so it is closed only when present.
        if (!host.find("btnIKnow").isEmpty()) {
            host.click("btnIKnow", 0);
        }
        assertEquals(MainActivity.class, host.top().getClass());

        opens("top_info_entry", SearchActivity.class, "@search_input");
        // The same SettingDetailActivity opens for three entries; only the title text tells them
        // apart.
        opens("btnCallRemind", SettingDetailActivity.class, "\"来电铃声\"");
        opens("btnNoticeRemind", SettingDetailActivity.class, "\"通知铃声\"");
        opens("btnAlarmRemind", SettingDetailActivity.class, "\"闹钟铃声\"");
        opens("more_songlist", RingListTabsActivity.class, "TabView \"闹钟\"");

        // Mine is opened directly rather than through opens, because the test stays on it for the
        // next entries.
        host.waitFor(600).click("top_watchface_settings", 0);
        assertEquals(MineActivity.class, host.top().getClass());
        opens("set_phone_iv", SettingDetailActivity.class, "\"来电铃声\"");
        opens("set_message_iv", SettingDetailActivity.class, "\"通知铃声\"");
        opens("set_alarm_iv", SettingDetailActivity.class, "\"闹钟铃声\"");
        opens("last_play_iv", HistoryRingListActivity.class, "\"最近播放\"");
        opens("app_setting_iv", SearchActivity.class, "@search_input");
        opens("private_iv", PictureActivity.class, "\"隐私政策\"");
        opens("user_protocol_iv", PictureActivity.class, "\"用户协议\"");
        opens("record_query_iv", PictureActivity.class, "\"备案查询\"");

        host.click("feedback_iv", 0);
        assertEquals(FeedbackActivity.class, host.top().getClass());
        // Both checks of opens hold here too: the list opens from the feedback screen, and back
        // returns to it.
        opens("title_right_button", FeedbackListActivity.class, "\"反馈记录\"");
        // Two backs: from the feedback screen to Mine, then from Mine to Main.
        host.back().back();
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
