/*
 * Checks the notification player shown on a huawei-branded device. Its text names the playing
 * ring. Its next button skips to the following ring, its start button stops and then restarts the
 * same ring, and its exit button closes the app with playback stopped. Buttons are pressed on a
 * view rebuilt each time from the posted notification's RemoteViews, so every press goes through
 * the notification's own click intents.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationReceiverTest {

    /** The player notification as the watch shows it, with its buttons. */
    private static View shownNotification(AppHost host) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken, and it is read again after each change so that
        // the updated title is seen.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // apply inflates the RemoteViews into a real view with its click actions wired, which lets
        // performClick act.
        return notification.contentView.apply(host.app, new FrameLayout(host.app));
    }

    @Test
    public void huaweiNotificationButtonsSkipStopReplayAndClose() throws Exception {
        // The brand is set before the app starts, so the brand check sees huawei from the first
        // notification on.
        ShadowBuild.setBrand("huawei");
        AppHost host = MineActivityTest.openMain();
        host.click("ringtone_layout", 0).waitUntil(3000, PlaybackServiceUtil::isPlaying);
        View shown = shownNotification(host);
        assertEquals("清晨闹铃", ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());

        shown.findViewById(R.id.notification_next).performClick();
        assertTrue(host.waitUntil(3000, () -> "r02".equals(PlaybackServiceUtil.getCurrentSource()) && PlaybackServiceUtil.isPlaying()));
        assertEquals("Morning Bell", ((TextView) shownNotification(host).findViewById(R.id.notification_text)).getText().toString());

        // Presses are spaced 600 ms apart so that they are not taken as one rapid repeat.
        host.waitFor(600);
        shownNotification(host).findViewById(R.id.notification_start).performClick();
        host.waitFor(300);
        // The first start press while playing stops playback.
        assertFalse(PlaybackServiceUtil.isPlaying());
        host.waitFor(600);
        shownNotification(host).findViewById(R.id.notification_start).performClick();
        assertTrue(host.waitUntil(3000, PlaybackServiceUtil::isPlaying));
        // The second press resumes the same ring, r02, rather than going back to r01.
        assertEquals("r02", PlaybackServiceUtil.getCurrentSource());

        shownNotification(host).findViewById(R.id.notification_exit).performClick();
        host.waitFor(300);
        // Exit must finish every activity and stop the manager's player.
        assertTrue(host.stack.isEmpty());
        assertFalse(RingtonePlayManager.getInstance().isPlaying());
    }
}
