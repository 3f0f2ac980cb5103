// Stand-in for the over-scroll part of the third-party PullRefreshLoadRecyclerView library
// (com.linfaxin.recyclerview.overscroll.OverScrollController): only its listener type is used.
package com.linfaxin.recyclerview.overscroll;

public class OverScrollController {

    public interface OnOverScrollChangeListener {
        /**
         * Positive while the list is pulled down past its top, negative past its bottom, 0 when
         * released.
         */
        void onOverScrollChange(int overScrollY);
    }
}
