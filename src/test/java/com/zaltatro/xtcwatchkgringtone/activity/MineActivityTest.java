/*
 * Provides the shared openMain and openMine steps used by the other activity tests. It also checks
 * Mine's version line and which entries Mine shows, both for the default brand and for a brand
 * that hides feedback.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /** Agrees to the privacy dialog, waits for the home list and closes Main's daily tip. */
    public static AppHost openMain() throws Exception {
        // Resetting it to zero keeps the first click in this test from being dropped as a repeat
        // of an earlier test's last click.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L); // the app's static outlives an earlier test's clock
        AppHost host = new AppHost().launch().click("negativeBtn", 0);
        // Waits up to 10 s for both the tip button and the list rows. If the tip never shows, the
        // wait simply runs out and the check below skips closing it.
        host.waitUntil(10000, () -> !host.find("btnIKnow").isEmpty() && !host.find("ringtone_layout").isEmpty());
        if (!host.find("btnIKnow").isEmpty()) {
            host.click("btnIKnow", 0);
        }
        return host;
    }

    /** Opens Mine from Main's settings entry. */
    public static AppHost openMine() throws Exception {
        // The click comes right after closing the tip, so no wait is inserted before it.
        AppHost host = openMain().click("top_watchface_settings", 0);
        assertEquals(MineActivity.class, host.top().getClass());
        return host;
    }

    @Test
    public void showsItsVersionAndTheEntriesTheWatchAllows() throws Exception {
        AppHost host = openMine();
        String versionName = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName;
        // The version must end a quoted text on the printed screen, after a space and a v: version
        // 1.2 would print as v1.2 followed by a closing quote and newline.
        assertTrue(host.screen(), host.screen().contains(" v" + versionName + "\"\n"));
        assertEquals(1, host.find("feedback_iv").size());
        assertEquals(1, host.find("set_message_iv").size());
    }

    @Test
    public void feedbackEntryHiddenOnXiaoxunWatches() throws Exception {
        ShadowBuild.setBrand("XiaoXun");
        AppHost host = openMine();
        // On this brand the feedback entry is gone, while the voice and message settings remain.
        assertTrue(host.find("feedback_iv").isEmpty());
        assertEquals(1, host.find("set_voice").size());
        assertEquals(1, host.find("set_message_iv").size());
    }
}
