/*
 * Covers the consent flow at first start: WelcomeActivity shows PrivacyDialog, and the choice is
 * stored through RingtonePrefs. Refusing empties the activity stack and stores nothing. The policy
 * links open PictureActivity and come back to the dialog. Agreeing stores consent and leaves
 * MainActivity as the only activity, and a user who has already agreed sees no dialog and reaches
 * MainActivity after a delay.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartAsksForConsentAndRefusingFinishes() throws Exception {
        AppHost host = new AppHost().launch();
        String screen = host.screen();
        assertTrue(screen, screen.contains("== WelcomeActivity") && screen.contains("== dialog PrivacyDialog"));
        // The ids are crossed: negativeBtn shows Agree and positiveBtn shows Refuse, and the
        // clicks in these tests depend on that.
        assertTrue(screen, screen.contains("@negativeBtn \"Agree\"") && screen.contains("@positiveBtn \"Refuse\""));

        host.click("positiveBtn", 0);
        assertTrue(host.stack.isEmpty());
        assertFalse(RingtonePrefs.isSecretAgreed(host.app));
    }

    @Test
    public void policyLinksOpenTheirPictures() throws Exception {
        AppHost host = new AppHost().launch();
        host.link("messageView", "《用户协议》");
        assertEquals(PictureActivity.class, host.top().getClass());
        // The user agreement link passes picture_type 1 and the privacy policy link passes 0; -1
        // only appears if the extra is missing.
        assertEquals(1, host.top().getIntent().getIntExtra("picture_type", -1));
        host.back();
        host.link("messageView", "《隐私政策》");
        assertEquals(0, host.top().getIntent().getIntExtra("picture_type", -1));
        host.back();
        assertTrue(host.screen(), host.screen().contains("== dialog PrivacyDialog"));
        assertFalse(RingtonePrefs.isSecretAgreed(host.app));
    }

    @Test
    public void agreeingStoresConsentAndOpensMain() throws Exception {
        AppHost host = new AppHost().launch();
        host.click("negativeBtn", 0);
        assertTrue(RingtonePrefs.isSecretAgreed(host.app));
        assertEquals(MainActivity.class, host.top().getClass());
        // A stack of one shows that WelcomeActivity finished when MainActivity opened.
        assertEquals(1, host.stack.size());
    }

    @Test
    public void returningUserReachesMainAfterDelay() throws Exception {
        AppHost host = new AppHost();
        // Consent has to be stored before launch, because the welcome screen decides whether to
        // show the dialog as it starts.
        RingtonePrefs.setSecretAgreed(host.app, true);
        host.launch();
        assertTrue(host.screen(), !host.screen().contains("PrivacyDialog"));
        assertEquals(WelcomeActivity.class, host.top().getClass());
        // Before this wait the welcome screen is still on top; 1600 ms covers its delay before it
        // moves on to MainActivity.
        host.waitFor(1600);
        assertEquals(MainActivity.class, host.top().getClass());
    }
}
