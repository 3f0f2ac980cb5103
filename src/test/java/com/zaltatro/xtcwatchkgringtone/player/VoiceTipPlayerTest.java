/*
 * Checks voice tips played from TipDialog2. One tip whose URL comes from the server config and two
 * bundled tips each start when action_layout is tapped, shown by the animation view animating, and
 * stop within a second. The second test reads VoiceTipPlayer's private ringPlayer after a bundled
 * tip ends, and checks that playing another tip releases that MediaPlayer.
 */
package com.zaltatro.xtcwatchkgringtone.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.dialog.TipDialog2;
import com.zaltatro.xtcwatchkgringtone.entity.VoiceTipEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VoiceTipPlayerTest {

    private static boolean tipPlaying(AppHost host) {
        // Playing is detected in the screen dump as the animation view marked animating.
        return host.screen().contains("@animation_view [animating]");
    }

    @Test
    public void theServersTipAndTheBundledTipsPlayAndReportStartAndEnd() throws Exception {
        AppHost host = MineActivityTest.openMain();
        // Type 1 is looked up among the tips the server's config supplied, and its URL must point
        // at the test server.
        VoiceTipEntity tip = VoiceTipPlayer.getInstance().findTipByType(1); // from the server's config
        assertTrue(tip.playUrl, tip.playUrl.startsWith(AppHost.SERVER.baseUrl()));
        // This constructor takes the tip's text and URL. The one in the loop takes a bundled tip
        // number instead.
        new TipDialog2(host.top(), tip.text, tip.playUrl, 1, false).show();
        host.click("action_layout", 0).waitFor(300);
        assertTrue(host.screen(), tipPlaying(host));
        // The tips used here end within this extra second, so the animation must have stopped.
        host.waitFor(1000);
        assertFalse(host.screen(), tipPlaying(host));
        host.back();

        // Bundled tips 1 and 2 each get their own dialog, closed with back before the next.
        for (int bundled = 1; bundled <= 2; bundled++) {
            new TipDialog2(host.top(), "tip", bundled, false).show();
            host.click("action_layout", 0).waitFor(300);
            assertTrue(host.screen(), tipPlaying(host));
            host.waitFor(1000);
            assertFalse(host.screen(), tipPlaying(host));
            host.back();
        }
    }

    @Test
    public void aFinishedBundledTipsPlayerIsReleasedWhenTheNextTipPlays() throws Exception {
        AppHost host = MineActivityTest.openMain();
        new TipDialog2(host.top(), "tip", 1, false).show();
        // 1300 ms covers the whole first tip, as the check below confirms.
        host.click("action_layout", 0).waitFor(1300);
        assertFalse(host.screen(), tipPlaying(host)); // the first tip has finished
        Field field = VoiceTipPlayer.class.getDeclaredField("ringPlayer");
        field.setAccessible(true);
        // The player is captured before the second tap, so it is the one that finished the first
        // tip.
        MediaPlayer finished = (MediaPlayer) field.get(VoiceTipPlayer.getInstance());
        host.click("action_layout", 0).waitFor(300);
        assertTrue(host.screen(), tipPlaying(host));
        // END is the state a MediaPlayer enters on release, so the old player was released rather
        // than reused or left idle.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
    }
}
