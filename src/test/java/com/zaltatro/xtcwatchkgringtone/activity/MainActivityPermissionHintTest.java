/*
 * Checks the toast Main shows when permissions are missing. It names the phone-state permission
 * first, the SMS permission once phone state is granted, and shows nothing once both are granted.
 * reopenMain starts Main again so its check runs anew, then returns the printed screen.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPermissionHintTest {

    private static String reopenMain(AppHost host) throws Exception {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
        // rather than from an activity.
        host.app.startActivity(new Intent(host.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        assertEquals(MainActivity.class, host.top().getClass());
        return host.screen();
    }

    @Test
    public void toastNamesTheFirstMissingPermission() throws Exception {
        AppHost host = new AppHost().launch();
        // negativeBtn agrees to the privacy dialog, as in MineActivityTest.openMain; the
        // permission toast follows.
        host.click("negativeBtn", 0);
        String phone = host.app.getString(R.string.tip_no_phone_permission);
        String sms = host.app.getString(R.string.tip_no_sms_permission);
        String screen = host.screen();
        assertTrue(screen, screen.contains("== toast \"" + phone + "\""));

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(reopenMain(host).contains("== toast \"" + sms + "\""));

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_SMS);
        // With both permissions granted, no toast of any kind may appear.
        assertFalse(reopenMain(host).contains("== toast"));
    }
}
