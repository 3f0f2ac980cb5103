/*
 * Hot-recommendation ring list: the parent RingListFragment2 owns paging state and loadCallback,
 * and this subclass only names its source and sends the page request.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.api.GeniusRingListApi;
import com.zaltatro.xtcwatchkgringtone.widget.ScrollableHelper;

public class HotRecRingListFragment extends RingListFragment2 implements ScrollableHelper.ListViewProvider {

    @Override
    protected String getSourceName() {
        // The label depends on the host: "首页" inside MainActivity, "热门推荐" anywhere else.
        if(getActivity() instanceof MainActivity){
            return "首页";
        }
        return "热门推荐";
    }

    @Override
    protected void requestPage() {
        GeniusRingListApi ringListApi = new GeniusRingListApi();
        // The third argument, 5, is passed through to GeniusRingListApi unchanged.
        ringListApi.requestList(page, pageSize, 5, loadCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
