// Stand-in for the pull-down header of the third-party PullRefreshLoadRecyclerView library
// (com.linfaxin.recyclerview.headfoot.RefreshView): a text line that shows the refresh state.
package com.linfaxin.recyclerview.headfoot;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class RefreshView extends TextView {

    public enum STATE {
        NORMAL, REFRESHING
    }

    public RefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setState(STATE.NORMAL);
    }

    public void setState(STATE state) {
        setText(state == STATE.REFRESHING ? "正在刷新..." : "下拉刷新");
    }
}
