/*
 * Checks that the volume keys move STREAM_MUSIC by one step, both on the mine screen and after
 * PictureActivity opens, so key handling is not tied to one screen.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.activity.PictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBackgroundActivityTest {

    @Test
    public void volumeKeysStepTheMusicVolumeOnEveryScreen() throws Exception {
        AppHost host = MineActivityTest.openMine();
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting one below the maximum makes the up step visible without hitting the limit, and
        // the down step then returns to max - 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        host.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Opens PictureActivity to repeat the check on a different activity.
        host.click("private_iv", 0);
        assertEquals(PictureActivity.class, host.top().getClass());
        host.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
