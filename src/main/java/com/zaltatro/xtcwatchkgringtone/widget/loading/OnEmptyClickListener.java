/*
 * Callback run when the empty page's retry view is clicked.
 */
package com.zaltatro.xtcwatchkgringtone.widget.loading;

public interface OnEmptyClickListener {

    void onClick();
}
