/*
 * Callback run when the error page's retry view is clicked.
 */
package com.zaltatro.xtcwatchkgringtone.widget.loading;

public interface OnErrorClickListener {

    void onClick();
}
