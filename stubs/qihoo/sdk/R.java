/*
 * Stand-in for the watch vendor SDK's generated resource class qihoo.sdk.R (aapt makes no R for
 * this package here). A library's R holds the merged app's resource ids, so each field is the
 * app's id of the same resource: the notification layouts, views and icons and the app name.
 */
package qihoo.sdk;

public final class R {

    public static final class string {
        public static final int app_name = com.zaltatro.xtcwatchkgringtone.R.string.app_name;
    }

    public static final class layout {
        public static final int notification_watch_layout = com.zaltatro.xtcwatchkgringtone.R.layout.notification_watch_layout;
        public static final int notification_watch_layout2 = com.zaltatro.xtcwatchkgringtone.R.layout.notification_watch_layout2;
    }

    public static final class id {
        public static final int notification_layout = com.zaltatro.xtcwatchkgringtone.R.id.notification_layout;
        public static final int notification_text = com.zaltatro.xtcwatchkgringtone.R.id.notification_text;
        public static final int notification_start = com.zaltatro.xtcwatchkgringtone.R.id.notification_start;
        public static final int notification_next = com.zaltatro.xtcwatchkgringtone.R.id.notification_next;
        public static final int notification_prev = com.zaltatro.xtcwatchkgringtone.R.id.notification_prev;
        public static final int notification_exit = com.zaltatro.xtcwatchkgringtone.R.id.notification_exit;
    }

    public static final class drawable {
        public static final int ic_notification_play = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_play;
        public static final int ic_notification_pause = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_pause;
        public static final int ic_notification_next = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_next;
        public static final int ic_notification_next1 = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_next_not;
        public static final int ic_notification_last = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_prev;
        public static final int ic_notification_last1 = com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification_prev_not;
    }
}
