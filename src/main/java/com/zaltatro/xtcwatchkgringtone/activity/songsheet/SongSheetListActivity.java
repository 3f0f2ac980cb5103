/*
 * Generic host activity that reads a fragment class name from the FRAGMENT_NAME extra, creates
 * that fragment by reflection with the intent's extras as its arguments, and places it in
 * ringtone_list_container. If the name is empty or creation fails, the activity finishes. On
 * playback updates it notifies the hosted fragment when it is a RingListFragment2.
 */
package com.zaltatro.xtcwatchkgringtone.activity.songsheet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.activity.RingListFragment2;
import com.zaltatro.xtcwatchkgringtone.base.PlaybackActivity;

public class SongSheetListActivity extends PlaybackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ringtone_list_container);

        Fragment fragment = null;
        try {
            String name = getIntent().getStringExtra("FRAGMENT_NAME");
            if (!TextUtils.isEmpty(name)) {
                // The named class needs an accessible no-argument constructor and must be a
                // Fragment; a failed lookup, construction or cast is caught below, leaving
                // fragment null.
                fragment = (Fragment) Class.forName(name).newInstance();
                fragment.setArguments(getIntent().getExtras());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ringtone_list_container, fragment).commit();
        } else {
            // Finishing here keeps the user from landing on an empty container.
            finish();
        }

    }

    @Override
    protected void onPlaybackUpdated() {
        // The fragment is looked up by container id rather than through a field, so the lookup
        // works for whatever fragment currently occupies the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ringtone_list_container);
        if (fragment instanceof RingListFragment2) {
            RingListFragment2 listFragment = (RingListFragment2) fragment;
            listFragment.notifyDataChanged();
        }
    }

}
