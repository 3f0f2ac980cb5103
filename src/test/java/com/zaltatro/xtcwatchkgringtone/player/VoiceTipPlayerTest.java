package com.zaltatro.xtcwatchkgringtone.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.dialog.TipDialog2;
import com.zaltatro.xtcwatchkgringtone.entity.VoiceTipEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceTipPlayerTest {

    private static boolean tipPlaying(AppHost host) {
        return host.screen().contains("@animation_view [animating]");
    }

    @Test
    public void theServersTipAndTheBundledTipsPlayAndReportStartAndEnd() throws Exception {
        AppHost host = MineActivityTest.openMain();
        VoiceTipEntity tip = VoiceTipPlayer.getInstance().findTipByType(1); // from the server's config
        assertTrue(tip.playUrl, tip.playUrl.startsWith(AppHost.SERVER.baseUrl()));
        new TipDialog2(host.top(), tip.text, tip.playUrl, 1, false).show();
        host.click("action_layout", 0).waitFor(300);
        assertTrue(host.screen(), tipPlaying(host));
        host.waitFor(1000);
        assertFalse(host.screen(), tipPlaying(host));
        host.back();

        for (int bundled = 1; bundled <= 2; bundled++) {
            new TipDialog2(host.top(), "tip", bundled, false).show();
            host.click("action_layout", 0).waitFor(300);
            assertTrue(host.screen(), tipPlaying(host));
            host.waitFor(1000);
            assertFalse(host.screen(), tipPlaying(host));
            host.back();
        }
    }
}
