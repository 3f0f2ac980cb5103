/*
 * Checks the watch widget player used when the brand is qihoo. After a ring plays,
 * NotificationPlayerController's private WidgetPlayer carries the ring's title and playing state.
 * When another player takes widget focus through QWatch, the app's playback stops and the widget
 * shows it is not playing.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;

import qihoo.sdk.QWatch;
import qihoo.sdk.widget.WidgetPlayer;

@RunWith(RobolectricTestRunner.class)
public class NotificationPlayerControllerTest {

    @Test
    public void qihooWatchWidgetShowsTheRingAndLosingItsFocusStops() throws Exception {
        ShadowBuild.setBrand("qihoo");
        AppHost host = MineActivityTest.openMain();
        host.click("ringtone_layout", 1).waitUntil(3000, PlaybackServiceUtil::isPlaying);
        // player is private, so it is read by reflection from the controller's singleton.
        Field field = NotificationPlayerController.class.getDeclaredField("player");
        field.setAccessible(true);
        WidgetPlayer widget = (WidgetPlayer) field.get(NotificationPlayerController.getInstance());
        assertEquals("Morning Bell", widget.getTitle());
        assertTrue(widget.isPlaying());

        // The empty callback belongs to the other player. The app must react to losing focus
        // within the 300 ms wait.
        QWatch.requestPlayerFocus(() -> { }); // another player takes the widget
        host.waitFor(300);
        assertFalse(PlaybackServiceUtil.isPlaying());
        assertFalse(widget.isPlaying());
    }
}
