/*
 * Checks the volume dialog opened from the mine screen. Its bar's maximum matches the music
 * stream's maximum, and its progress follows the stream's level. Each plus or minus tap moves the
 * music volume by one step, and the close button dismisses the dialog. Starting from 5 leaves room
 * in both directions: one plus gives 6, then two minuses give 4.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ProgressBar;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VolumeDialogTest {

    /**
     * Checks both sides of the binding at once: the level the system reports for the music stream
     * and the progress of the first volume bar must both equal the given level.
     */
    private static void assertLevel(AppHost host, AudioManager audio, int level) {
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(level, ((ProgressBar) host.view("volume_bar", 0)).getProgress());
    }

    @Test
    public void plusAndMinusStepTheMusicVolume() throws Exception {
        AppHost host = MineActivityTest.openMine();
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The level is set before the dialog opens, so the 5 checked below can only come from the
        // dialog reading the stream when it is shown. Flags 0 asks for no system volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        host.click("set_voice", 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ((ProgressBar) host.view("volume_bar", 0)).getMax());
        assertLevel(host, audio, 5);
        host.click("volume_increase_button", 0);
        assertLevel(host, audio, 6);
        host.click("volume_decrease_button", 0).click("volume_decrease_button", 0);
        assertLevel(host, audio, 4);
        host.click("close_button", 0);
        // The latest dialog is the volume dialog opened above, so its not showing proves that
        // close dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
