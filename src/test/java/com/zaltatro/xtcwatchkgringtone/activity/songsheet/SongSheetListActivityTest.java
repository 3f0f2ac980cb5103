/*
 * Checks that SongSheetListActivity puts the fragment class named in its FRAGMENT_NAME extra into
 * ringtone_list_container and passes the intent extras to it as arguments. The list then loads and
 * shows a play-all button. A second start without FRAGMENT_NAME finishes at once.
 */
package com.zaltatro.xtcwatchkgringtone.activity.songsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.activity.RingListFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongSheetListActivityTest {

    @Test
    public void hostsTheNamedFragmentWithTheExtrasAsArgumentsAndFinishesWithoutOne() throws Exception {
        AppHost host = new AppHost().launch();
        // Agreeing to consent leads to MainActivity, which is needed to start the sheet activity
        // from.
        host.click("negativeBtn", 0).waitFor(1000);
        host.top().startActivity(new Intent(host.top(), SongSheetListActivity.class)
                .putExtra("FRAGMENT_NAME", RingListFragment2.class.getName())
                .putExtra("ring_setting_type", 1).putExtra("KEY_SHOW_PLAY_ALL", true));
        host.settle();
        String screen = host.screen();
        // Polls for up to 200 × 50 ms until the loaded list shows the expected entry.
        for (int i = 0; i < 200 && !screen.contains("快乐童年"); i++) {
            screen = host.waitFor(50).screen();
        }
        assertTrue(screen, screen.contains("@play_all_text") && screen.contains("\"快乐童年\""));
        SongSheetListActivity activity = (SongSheetListActivity) host.top();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.ringtone_list_container);
        assertEquals(RingListFragment2.class, fragment.getClass());
        // ring_setting_type arrives unchanged as a fragment argument.
        assertEquals(1, fragment.getArguments().getInt("ring_setting_type"));

        host.top().startActivity(new Intent(host.top(), SongSheetListActivity.class));
        host.settle();
        assertEquals(SongSheetListActivity.class, host.top().getClass());
        // A stack of two (main plus the first sheet activity) shows that the second one, started
        // without FRAGMENT_NAME, finished.
        assertEquals(2, host.stack.size());
    }
}
