/*
 * Tests SearchActivity. It covers searching with Enter or the search key, per-tab results that
 * load only when a tab is shown, and the search history stored in RingtonePrefs as a JSON array of
 * at most ten terms, newest first and without duplicates. It also covers tapping and clearing
 * history, paging the results, and voice input on one brand. Results are read through
 * RingListTabsActivityTest.page, since the search tabs hold the same list fragments.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static com.zaltatro.xtcwatchkgringtone.activity.RingListTabsActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static AppHost search(AppHost host, String keyword, int key) throws Exception {
        // Types the keyword, then presses the given key (Enter or Search), which starts the
        // search.
        return host.type("search_input", keyword).key(key);
    }

    @Test
    public void keywordIsSearchedInEachTabAndKeptInTheHistory() throws Exception {
        AppHost host = MineActivityTest.openMain().click("top_info_entry", 0);
        assertEquals(SearchActivity.class, host.top().getClass());
        assertTrue(host.find("recycle_search_history").isEmpty()); // no history yet

        search(host, "lina", KeyEvent.KEYCODE_ENTER);
        // lina matches four rings on the server, and each prints a title row.
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 4));
        assertEquals(4, host.find("title").size());
        assertEquals("Lina", ((TextView) host.view("subtitle", 0)).getText().toString());
        assertEquals("[\"lina\"]", RingtonePrefs.getSearchHistory(host.app));
        assertTrue(page(host, 1).ringtones.isEmpty()); // a hidden tab searches when it is shown

        host.click("闹钟", 0);
        // Showing the second tab makes it run the current keyword, which also gives four rings.
        assertTrue(host.waitUntil(5000, () -> page(host, 1).ringtones.size() == 4));

        search(host, "xyz", KeyEvent.KEYCODE_ENTER);
        // No ring matches xyz, so the list stays empty and the empty page with tip_text appears.
        assertTrue(host.waitUntil(5000, () -> !host.find("tip_text").isEmpty())); // the empty page
        assertTrue(page(host, 1).ringtones.isEmpty());
        assertTrue(host.find("title").isEmpty());
        // A new term goes to the front of the array.
        assertEquals("[\"xyz\",\"lina\"]", RingtonePrefs.getSearchHistory(host.app));
    }

    @Test
    public void historyTermSearchesAgainAndClearingEmptiesTheHistory() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Written before search opens, so the screen lists these two terms.
        RingtonePrefs.setSearchHistory(host.app, "[\"xyz\",\"lina\"]");
        // Mine's app_setting_iv entry opens SearchActivity as well.
        host.click("top_watchface_settings", 0).click("app_setting_iv", 0);
        assertEquals(3, host.find("search_history_item_view_layout").size()); // the clear row, then the terms
        // Index 2 is the second term, because row 0 is the clear row.
        assertEquals("lina", ((TextView) host.view("search_history_item_view_text", 2)).getText().toString());

        // Tapping a term fills the input, hides the history and searches; the term then moves to
        // the front.
        host.click("search_history_item_view_layout", 2);
        assertEquals("lina", ((TextView) host.view("search_input", 0)).getText().toString());
        assertTrue(host.find("recycle_search_history").isEmpty());
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 4));
        assertEquals("[\"lina\",\"xyz\"]", RingtonePrefs.getSearchHistory(host.app));

        search(host, "", KeyEvent.KEYCODE_ENTER).waitFor(1000); // an empty input is not searched: the history shows again
        // Besides the toast, the results are cleared and the list and empty page are removed,
        // while the history stays unchanged.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(page(host, 0).ringtones.isEmpty());
        assertTrue(host.find("widget_refresh_recycler").isEmpty() && host.find("tip_text").isEmpty());
        assertEquals("[\"lina\",\"xyz\"]", RingtonePrefs.getSearchHistory(host.app));
        assertEquals(3, host.find("search_history_item_view_layout").size());
        host.click("search_history_item_view_clear_layout", 0);
        assertEquals("是否删除搜索记录\n删除后将无法恢复", ((TextView) host.view("dialogTitle", 0)).getText().toString());
        // Confirming empties the stored history, leaving only the clear row on screen.
        host.click("btnConfirm", 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", RingtonePrefs.getSearchHistory(host.app));
        assertEquals(1, host.find("search_history_item_view_layout").size());
    }

    @Test
    public void historyKeepsTheTenNewestTermsOnceEach() throws Exception {
        AppHost host = MineActivityTest.openMain().click("top_info_entry", 0);
        // Eleven searches, t0 through t10; since only ten fit, t0 drops out.
        for (int i = 0; i <= 10; i++) {
            search(host, "t" + i, KeyEvent.KEYCODE_SEARCH);
        }
        // Searching t3 again moves it to the front instead of adding a second copy, so the array
        // keeps ten terms: t3, then t10 down to t4, then t2 and t1.
        search(host, "t3", KeyEvent.KEYCODE_SEARCH);
        assertEquals("[\"t3\",\"t10\",\"t9\",\"t8\",\"t7\",\"t6\",\"t5\",\"t4\",\"t2\",\"t1\"]",
                RingtonePrefs.getSearchHistory(host.app));
    }

    @Test
    public void resultsArePaged() throws Exception {
        AppHost host = MineActivityTest.openMain().click("top_info_entry", 0);
        // Set before searching so that the first request already uses the smaller page size.
        page(host, 0).pageSize = 3;
        search(host, "lina", KeyEvent.KEYCODE_ENTER);
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 4)); // 3, then the last one
        // Index 3 is the only row from the second page.
        assertEquals("Rainbow Road", page(host, 0).ringtones.get(3).getRingName());
    }

    @Test
    public void onHuaweiVoiceInputSearchesAndFillsTheFeedbackFields() throws Exception {
        // The brand is set before openMain so the app starts with voice input enabled.
        ShadowBuild.setBrand("huawei");
        AppHost host = MineActivityTest.openMain().click("top_info_entry", 0); // no history: voice input opens at once
        // The heard text fills the input and starts a search, just as Enter would.
        host.voice("lina");
        assertEquals("lina", ((TextView) host.view("search_input", 0)).getText().toString());
        assertTrue(host.waitUntil(5000, () -> page(host, 0).ringtones.size() == 4));
        assertEquals("[\"lina\"]", RingtonePrefs.getSearchHistory(host.app));

        // Back leaves search for Main. Each 600 ms wait keeps the next tap outside the
        // double-click guard.
        host.back().waitFor(600).click("top_watchface_settings", 0).waitFor(600).click("feedback_iv", 0);
        host.click("feedback_voice_input", 0).voice("铃声太小了");
        host.waitFor(600).click("feedback_contact_voice_input", 0).back(); // cancelled: the field stays empty
        assertEquals("铃声太小了", ((TextView) host.view("feedback_content", 0)).getText().toString());
        // The content field received the heard text, while the contact field stays empty because
        // its voice input was cancelled.
        assertEquals("", ((TextView) host.view("feedback_contact", 0)).getText().toString());
    }
}
