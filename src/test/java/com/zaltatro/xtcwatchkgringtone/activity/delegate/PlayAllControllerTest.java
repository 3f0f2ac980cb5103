/*
 * Checks that play-all on the list opened from more_songlist plays each of its rings once, in list
 * order, and then stops.
 */
package com.zaltatro.xtcwatchkgringtone.activity.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivityTest;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayAllControllerTest {

    @Test
    public void playAllPlaysTheTypeListOnceToItsEnd() throws Exception {
        AppHost host = MineActivityTest.openMain();
        host.click("more_songlist", 0).waitFor(1000).click("play_all_text", 0);
        List<String> played = new ArrayList<>();
        // Polls every 100 ms for up to 30 s of waiting, and goes on until ten ids are seen and
        // playback has stopped. A source is recorded only while playing and only when it differs
        // from the last one, so a ring that lasts several polls counts once.
        for (int t = 0; t < 30000 && (played.size() < 10 || PlaybackServiceUtil.isPlaying()); t += 100) {
            String id = PlaybackServiceUtil.getCurrentSource();
            if (PlaybackServiceUtil.isPlaying() && (played.isEmpty() || !played.get(played.size() - 1).equals(id))) {
                played.add(id);
            }
            host.waitFor(100);
        }
        // The extra 1.5 s gives an unwanted eleventh ring time to start, which the final isPlaying
        // check would catch.
        host.waitFor(1500);
        // the call list (position 1) in its order, each once, then silence
        assertEquals(Arrays.asList("r03", "r05", "r09", "r11", "r14", "r19", "r22", "r26", "r30", "r36"), played);
        assertFalse(PlaybackServiceUtil.isPlaying());
    }
}
