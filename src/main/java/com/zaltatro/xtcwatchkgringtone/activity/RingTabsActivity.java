/*
 * Base for tabbed ringtone screens: it builds the tab list, asks subclasses for one fragment per
 * tab, and shows them in a ViewPager bound to a TabLayout. onCreate sets the subclass layout, then
 * initViews fills tabItems and finds the views, then setupViewPager chooses the start tab from the
 * intent and builds the pager. That order matters because selectInitialTab reads tabItems and
 * subclass createFragment methods read viewPager. Playback updates are passed to each page through
 * RingListFragment2.notifyDataChanged.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.base.PlaybackActivity;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.widget.KGSwipeViewPage;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class RingTabsActivity extends PlaybackActivity {

    abstract protected Fragment createFragment(int type, int selectedIndex);

    protected KGSwipeViewPage viewPager;
    private TabLayout tabLayout;
    /**
     * Index into both tabItems and fragments; it starts from the intent's setting type and follows
     * each page selection.
     */
    int selectedIndex = 0;
    /**
     * tabItems and fragments are filled in the same order, so index i of one matches the other.
     * This holds only while AlarmHelper.hasNoticeTab gives the same answer in initViews and
     * setupViewPager.
     */
    ArrayList<TabItem> tabItems = new ArrayList<TabItem>(3);
    List<Fragment> fragments = new ArrayList<Fragment>();
    Fragment incomingFragment;
    Fragment alarmFragment;
    Fragment noticeFragment;
    FragmentPagerAdapter pagerAdapter;
    boolean swipeEnabled;

    abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initViews();
        setupViewPager();
    }

    private void initViews() {
        updateSpecialScreenView();
        // Two tabs, or three when the notice tab is enabled.
        if(AlarmHelper.hasNoticeTab()){
            tabItems.add(new TabItem(TabItem.TYPE_COMING_CALL, "来电"));
            tabItems.add(new TabItem(TabItem.TYPE_ALARM, "闹钟"));
            tabItems.add(new TabItem(TabItem.TYPE_NOTICE, "通知"));


        }else {
            tabItems.add(new TabItem(TabItem.TYPE_COMING_CALL, "来电"));
            tabItems.add(new TabItem(TabItem.TYPE_ALARM, "闹钟"));
        }
        viewPager = (KGSwipeViewPage) findViewById(R.id.home_content_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }
    private void bindTabLayout(TabLayout tabLayout) {

        // setupWithViewPager builds tabs from the pager adapter, so the titles are set afterwards
        // by index; the adapter's page count must match tabItems.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabItems.size(); i++) {
            tabLayout.getTabAt(i).setText(tabItems.get(i).title);
        }
    }

    private void setupViewPager() {
        selectInitialTab();
        // Search screens disable the pager's setEnableDisallowIntercept and keep swipeEnabled
        // false.
        final boolean isSearch = (this instanceof SearchActivity);
        fragments.clear();
        //create an initial fragment
        incomingFragment = createFragment(TabItem.TYPE_COMING_CALL, 0);
        fragments.add(incomingFragment);
        alarmFragment = createFragment(TabItem.TYPE_ALARM, fragments.size());
        fragments.add(alarmFragment);
        if(AlarmHelper.hasNoticeTab()){
            noticeFragment = createFragment(TabItem.TYPE_NOTICE, fragments.size());
            fragments.add(noticeFragment);
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setEnableDisallowIntercept(!isSearch);
        // With at most three pages, a limit of 2 keeps every created page attached, so each keeps
        // its loaded list while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // The listener is added only after this, so onTabChanged is called directly once for the
        // start tab.
        if(selectedIndex!=0){
            viewPager.setCurrentItem(selectedIndex);
        }
        onTabChanged(selectedIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

                selectedIndex = position;
                swipeEnabled = !isSearch;
                onTabChanged(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bindTabLayout(tabLayout);
    }

    protected abstract void onTabChanged(int selectedIndex);

    private void selectInitialTab() {
        // With three tabs, an extra of 2 (TYPE_NOTICE) selects index 2; a type with no matching
        // tab leaves index 0.
        int type = getIntent().getIntExtra("ringtone_setting_type", TabItem.TYPE_COMING_CALL);
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);
            if (item.type == type) {
                selectedIndex = i;
            }
        }
    }


    @Override
    protected void onPlaybackUpdated() {
        for (Fragment fragment : fragments) {
            // The cast expects every page to be a RingListFragment2, which both createFragment
            // implementations return.
            RingListFragment2 rlf = (RingListFragment2) fragment;
            if (rlf != null) {
                rlf.notifyDataChanged();
            }
        }
    }

    protected String getTabTitle(int selectedIndex) {
        // An out-of-range index returns null instead of throwing.
        if (selectedIndex < 0 || selectedIndex >= tabItems.size()) {
            return null;
        }
        return tabItems.get(selectedIndex).title;
    }

    private static class TabItem {
        /**
         * These codes are the setting types read from the intent and passed to createFragment.
         */
        public static final int TYPE_COMING_CALL = 1;
        public static final int TYPE_ALARM = 4;
        public static final int TYPE_NOTICE = 2;
        public int type;
        public String title;

        public TabItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    static class TabPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            // Holds the activity's own list by reference rather than a separate copy.
            this.fragments = fragments;
        }

        /**
         * 生成Fragment的Tag名
         */
        public static String fragmentTag(int id, long position, String className) {
            // The tag FragmentPagerAdapter gives its pages, e.g. id 5 and position 1 give
            // "android:switcher:5:1"; the class name is not part of it.
            return "android:switcher:" + id + ":" + position;
        }

        @Override
        public Fragment getItem(int num) {
            // FragmentPagerAdapter calls this only when no fragment is stored under the position's
            // tag, and gets back the prebuilt fragment.
            return fragments.get(num);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
