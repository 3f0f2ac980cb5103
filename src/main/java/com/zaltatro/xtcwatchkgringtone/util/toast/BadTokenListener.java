package com.zaltatro.xtcwatchkgringtone.util.toast;

import android.widget.Toast;

/**
 * Toast 添加窗口出现 BadTokenException 时的回调
 **/
public interface BadTokenListener {
    /**
     * Called in place of the BadTokenException when adding the toast's window fails.
     */
    void onBadToken(Toast toast);
}
