/*
 * Static helpers that build and show two dialogs from an activity: a mobile-data warning with
 * caller-supplied button listeners, and the ringtone options sheet for one ringtone.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.app.Activity;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

public class DialogUtils {

    public static void showWifiWarning(Activity context, View.OnClickListener negativeListener,
                                       View.OnClickListener positiveListener) {
        try {
            // Neither the back key nor an outside tap closes it, so the user must press one of the
            // two buttons.
            MessageDialog dialog = new MessageDialog(context, false, false);
            dialog.setMessage("当前没有连接WIFI，是否同意使用数据流量？");
            dialog.setNegativeListener(negativeListener);
            dialog.setPositiveListener(positiveListener);
            // show is skipped for a null or finishing activity. Any Throwable from building or
            // showing is caught and dropped, so the caller is not told whether the dialog
            // appeared.
            if (context != null && !context.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
        }
    }

    public static void showRingtoneOptions(View anchorView, Activity activity, RingtoneEntity ringtone, String source) {
        try {
            // The dialog keeps the anchor view and replaces it with a loading animation while the
            // ringtone downloads.
            RingtoneOptionsDialog dialog = new RingtoneOptionsDialog(anchorView,activity, true, true, source);
            dialog.setRingtone(ringtone);
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
        }
    }
}
