// Stand-in for the footer view of the third-party PullRefreshLoadRecyclerView library
// (com.linfaxin.recyclerview.headfoot.LoadMoreView): a text line that shows the load-more state.
package com.linfaxin.recyclerview.headfoot;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadMoreView extends TextView {

    public enum STATE {
        NORMAL, LOADING, NO_MORE, LOAD_FAIL
    }

    private STATE state;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setState(STATE.NORMAL);
    }

    public void setState(STATE state) {
        this.state = state;
        switch (state) {
            case LOADING:
                setText("正在加载...");
                break;
            case NO_MORE:
                setText("没有更多了");
                break;
            case LOAD_FAIL:
                setText("加载失败，点击重试");
                break;
            default:
                setText("上拉加载更多");
                break;
        }
    }

    public STATE getState() {
        return state;
    }
}
