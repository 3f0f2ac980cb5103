/*
 * Covers the home list on MainActivity. It checks the first page of hot ringtones together with
 * the config's popup tip and voice tips, paging with the down key until there are no more pages,
 * the once-a-day rule for the tip, and the error page with retry when the server cannot be
 * reached. hotList and rows read the list through AppHost; rows counts adapter items and gives 0
 * while no adapter is set.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;
import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static PullRefreshLoadRecyclerViewFor5sing hotList(AppHost host) {
        return (PullRefreshLoadRecyclerViewFor5sing) host.view("widget_refresh_recycler", 0);
    }

    private static int rows(AppHost host) {
        RecyclerView.Adapter adapter = hotList(host).getRecyclerView().getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Presses the down arrow until the list has the given rows loaded (or gives up after a bounded number). */
    private static void scrollUntil(AppHost host, int wanted) throws Exception {
        // At most 80 presses, 100 ms apart (about 8 seconds), so a list that never grows cannot
        // loop forever; the caller's assertion then fails instead.
        for (int i = 0; i < 80 && rows(host) < wanted; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(100);
        }
    }

    @Test
    public void homeShowsHotListPagesToTheEndAndTakesTheConfig() throws Exception {
        // negativeBtn agrees to the privacy dialog; the 1500 ms wait lets the list and config
        // requests finish.
        AppHost host = new AppHost().launch().click("negativeBtn", 0).waitFor(1500);
        String screen = host.screen();
        assertTrue(screen, screen.contains("@title \"清晨闹铃\"") && screen.contains("@subtitle \"小星星乐队\""));
        // The config's popup tip and its voice tips, their play URLs asked of the server.
        assertTrue(screen, screen.contains("== dialog TipDialog") && screen.contains("每天都有新铃声，快来挑一首吧！"));
        // Showing the tip stores a time stamp, which popupTipShowsOnlyOnceADay depends on.
        assertTrue(RingtonePrefs.getStartUpDialogShowTime(host.app) > 0);
        assertEquals(AppHost.SERVER.baseUrl() + "/media/tip_call.wav", VoiceTipPlayer.getInstance().findTipByType(1).playUrl);
        assertEquals(AppHost.SERVER.baseUrl() + "/media/tip_add_alarm.wav", VoiceTipPlayer.getInstance().findTipByType(4).playUrl);
        host.click("btnIKnow", 0);
        // The first page holds 30 rows.
        assertEquals(30, rows(host));

        scrollUntil(host, 31);
        // Asking for row 31 loads one more page, which brings the total to 35 and sets the
        // load-more view to NO_MORE.
        assertEquals(35, rows(host));
        assertEquals(LoadMoreView.STATE.NO_MORE, hotList(host).getLoadMoreView().getState());
        // The last page asked for no further page: going on down to the end loads nothing more.
        for (int i = 0; i < 40; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Any extra page request would have finished within this wait, so a count still at 35
        // means none was made.
        host.waitFor(500);
        assertEquals(35, rows(host));
        assertTrue(host.screen(), host.screen().contains("@title \"晚安曲\""));
    }

    @Test
    public void popupTipShowsOnlyOnceADay() throws Exception {
        AppHost host = new AppHost();
        // Agreed in advance so that launch goes straight to Main without the privacy dialog.
        RingtonePrefs.setSecretAgreed(host.app, true);
        // One second ago counts as today, so the tip must not show and the stored time must stay
        // exactly as set.
        long shownToday = System.currentTimeMillis() - 1000;
        RingtonePrefs.setStartUpDialogShowTime(host.app, shownToday);
        host.launch().waitFor(2500);
        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("@title \"清晨闹铃\""));
        assertFalse(host.screen(), host.screen().contains("TipDialog"));
        assertEquals(shownToday, RingtonePrefs.getStartUpDialogShowTime(host.app));
    }

    @Test
    public void listErrorShowsErrorPageAndTappingItRetries() throws Exception {
        // Kept so that finally can restore it and later tests in this JVM still reach
        // AppHost.SERVER.
        String standIn = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        AppHost host;
        try {
            host = new AppHost().launch().click("negativeBtn", 0).waitFor(1500);
        } finally {
            // Restored right after launch, which is why the retry below reaches the server and
            // loads 30 rows.
            System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn);
        }
        String screen = host.screen();
        assertTrue(screen, screen.contains("@tip_text \"Loading failed\"") && !screen.contains("@title \""));
        // When the list fails, no popup tip is shown either.
        assertFalse(screen, screen.contains("TipDialog"));

        host.click("retry_text_error", 0).waitFor(1500);
        screen = host.screen();
        assertTrue(screen, screen.contains("@title \"清晨闹铃\"") && !screen.contains("Loading failed"));
        assertEquals(30, rows(host));
    }
}
