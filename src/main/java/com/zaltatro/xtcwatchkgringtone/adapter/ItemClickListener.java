/*
 * Row-click callback, given the clicked view and that row's bound entity.
 */
package com.zaltatro.xtcwatchkgringtone.adapter;

import android.view.View;

public interface ItemClickListener
{
    void onItemClick(View view, Object data);
}
