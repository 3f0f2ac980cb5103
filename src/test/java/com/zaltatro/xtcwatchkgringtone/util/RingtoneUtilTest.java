/*
 * Checks setting a notification ring when the voice tip list is empty. From the song list's third
 * tab, choosing row 5 for notification must show the text tip. It must also make the default
 * notification sound a file under a Notifications folder.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.choose;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.defaultFile;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.tip;
import static com.zaltatro.xtcwatchkgringtone.dialog.RingtoneOptionsDialogTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import android.support.design.widget.TabLayout;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RingtoneUtilTest {

    @Test
    public void withoutAVoiceTipTheNotificationSetShowsTheTextTip() throws Exception {
        AppHost host = MineActivityTest.openMain();
        host.click("more_songlist", 0).waitFor(1500);
        ((TabLayout) host.top().findViewById(com.zaltatro.xtcwatchkgringtone.R.id.tabs)).getTabAt(2).select();
        // The waits let the list and then the chosen tab load before rows are counted.
        host.waitFor(1500);
        VoiceTipPlayer.getInstance().setVoiceTips(new ArrayList<>()); // as when the config gave none
        choose(host, 5, "btnNotify"); // the notice page's first row; the call page's five stay laid out before it
        // until polls for the tip text, since the setting finishes only after the choice returns.
        until(host, () -> tip(host) != null);
        assertEquals("通知铃声已设置成功，如未响铃可检查系统是否静音。", tip(host));
        // defaultFile maps the default notification URI to a file, and its path must lie in a
        // Notifications folder.
        assertTrue(defaultFile(host.app, RingtoneManager.TYPE_NOTIFICATION).getPath().contains("/Notifications/"));
    }
}
