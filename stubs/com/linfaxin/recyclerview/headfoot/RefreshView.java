// Stand-in for the pull-down header of the third-party PullRefreshLoadRecyclerView library
// (com.linfaxin.recyclerview.headfoot.RefreshView). The app sets none on its lists, so no header
// is shown and its state is not drawn.
package com.linfaxin.recyclerview.headfoot;

public class RefreshView {

    public enum STATE {
        NORMAL
    }

    public void setState(STATE state) {
    }
}
