/*
 * Integer identifiers for drawable resources, such as a title-bar close selector and its icons,
 * exposed as constants.
 */
package com.zaltatro.datacollect;

public final class R$drawable {
    public static final int comm_titlebar_close_selector = 2131165278;
    public static final int ic_common_title_bar_close = 2131165298;
    public static final int ic_common_title_bar_close_on = 2131165299;
    public static final int skin_common_widget_solid_corner_gradient = 2131165389;
    public static final int transparent = 2131165393;

    private R$drawable() {
    }
}
