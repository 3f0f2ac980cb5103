/*
 * Integer identifiers for color resources, mostly skin colors plus a transparent one, kept as
 * public constants so code can refer to each color by name.
 */
package com.zaltatro.datacollect;

public final class R$color {
    /**
     * Each value is a compile-time constant, so Java inlines it into classes that read it;
     * changing a value means rebuilding those classes too.
     */
    public static final int skin_Input_box = 2131034215;
    public static final int skin_basic_alpha_widget = 2131034216;
    public static final int skin_basic_disable_widget = 2131034217;
    public static final int skin_basic_widget = 2131034218;
    public static final int skin_bold_line = 2131034219;
    public static final int skin_comment_name = 2131034220;
    public static final int skin_common_widget = 2131034221;
    public static final int skin_date_pressed_text = 2131034222;
    public static final int skin_date_text = 2131034223;
    public static final int skin_date_unselected_text = 2131034224;
    public static final int skin_gradient_color = 2131034225;
    public static final int skin_headline_pressed_text = 2131034226;
    public static final int skin_headline_text = 2131034227;
    public static final int skin_label = 2131034228;
    public static final int skin_line = 2131034229;
    public static final int skin_list_selected = 2131034230;
    public static final int skin_list_title_color = 2131034231;
    public static final int skin_list_title_unselected_color = 2131034232;
    public static final int skin_local_disable_text = 2131034233;
    public static final int skin_local_text = 2131034234;
    public static final int skin_mb_lb_shadow = 2131034235;
    public static final int skin_msg_box = 2131034236;
    public static final int skin_playerbar_primary_text = 2131034237;
    public static final int skin_playerpage_control = 2131034238;
    public static final int skin_playing_bar_progress = 2131034239;
    public static final int skin_primary_disable_text = 2131034240;
    public static final int skin_primary_text = 2131034241;
    public static final int skin_secondary_text = 2131034242;
    public static final int skin_tab = 2131034243;
    public static final int skin_tab_color = 2131034244;
    public static final int skin_title = 2131034245;
    public static final int skin_title_primary_color = 2131034246;
    public static final int skin_user_rank = 2131034247;
    /**
     * R$drawable declares a transparent of its own with a different value, so qualify the class
     * when referring to either.
     */
    public static final int transparent = 2131034259;

    /**
     * Private constructor, so no instance can be made from outside; the class only holds
     * constants.
     */
    private R$color() {
    }
}
