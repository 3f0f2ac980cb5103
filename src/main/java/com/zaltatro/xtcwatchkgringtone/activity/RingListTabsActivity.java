/*
 * Ringtone tab screen whose pages are RingListFragment2 lists with the play-all header; every tab
 * change reports a home exposure statistic carrying that tab's title.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.support.v4.app.Fragment;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.R;

import com.zaltatro.common.statistics.report.StatisticsReporter;

public class RingListTabsActivity extends RingTabsActivity {

    @Override
    int getLayoutResId() {
        return R.layout.activity_ringlist_tabs;
    }

    @Override
    protected void onTabChanged(int selectedIndex) {
        StatisticsReporter.report(
                new AbsFunctionTask(PresetEvent.HOME_EXPOSURE).setFt(getTabTitle(selectedIndex)));
    }

    @Override
    protected Fragment createFragment(int type, final int selectedIndex) {
        RingListFragment2 rlf = null;
        // Looks up the fragment the pager already holds under its tag for this position, so a
        // restored page is reused rather than duplicated; only a newly made one gets
        // setHostActivity.
        String tag = TabPagerAdapter.fragmentTag(viewPager.getId(), selectedIndex, RingListFragment2.class.getName());
        rlf = (RingListFragment2) getSupportFragmentManager().findFragmentByTag(tag);
        if (rlf == null) {
            rlf = RingListFragment2.newInstance(type, true);
            rlf.setHostActivity(RingListTabsActivity.this);
        }
        return rlf;
    }
}
