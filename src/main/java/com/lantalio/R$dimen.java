package com.lantalio;

/**
 * Dimension resource IDs use type 0x09. For example, 2131296256 = 0x7F090000 is entry 0, and the
 * last value, 2131296288, is entry 32 (0x20). The 33 fields run in entry order with no gaps.
 * Callers inline these constants, so changing any value needs a rebuild of every class that uses
 * it.
 */
public final class R$dimen
{
    public static final int default_ev_border_radius = 2131296256;
    public static final int default_ev_border_width = 2131296257;
    public static final int default_ev_password_radius = 2131296258;
    public static final int default_ev_password_width = 2131296259;
    public static final int default_gap = 2131296260;
    public static final int default_textview_size_14sp = 2131296261;
    public static final int payeco_button_textsize = 2131296262;
    public static final int payeco_large_textsize = 2131296263;
    public static final int payeco_larger_textsize = 2131296264;
    public static final int payeco_middle_textsize = 2131296265;
    public static final int payeco_normal_textsize = 2131296266;
    public static final int payeco_pw_textsize = 2131296267;
    public static final int payeco_pwkeyboard_button_textsize = 2131296268;
    public static final int payeco_pwkeyboard_hight = 2131296269;
    public static final int payeco_pwkeyboard_width = 2131296270;
    public static final int payeco_small_textsize = 2131296271;
    public static final int payeco_smaller_textsize = 2131296272;
    public static final int ql_button_height = 2131296273;
    public static final int ql_button_margin = 2131296274;
    public static final int ql_button_max_width = 2131296275;
    public static final int ql_button_min_width = 2131296276;
    public static final int ql_button_paddingLeft = 2131296277;
    public static final int ql_button_paddingRight = 2131296278;
    public static final int ql_page_padding_right = 2131296279;
    public static final int ql_privacy_policy_buttonfirst_height = 2131296280;
    public static final int ql_privacy_policy_buttonfirst_width = 2131296281;
    public static final int ql_privacy_policy_linearfirst_padding = 2131296282;
    public static final int ql_privacy_policy_linearfive_top = 2131296283;
    public static final int ql_privacy_policy_linearfour_padding = 2131296284;
    public static final int ql_privacy_policy_linearsed_padding = 2131296285;
    public static final int ql_privacy_policy_linearthird_padding = 2131296286;
    public static final int ql_privacy_policy_viewfirst_width = 2131296287;
    public static final int ql_privacy_policy_viewsed_width = 2131296288;
}
