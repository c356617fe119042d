package com.lantalio;

/**
 * Resource IDs for color entries, packed as 0xPPTTEEEE: package 0x7F, type 0x07, then a 16-bit
 * entry index. Each value must match the compiled resource table, or lookups return the wrong
 * color or throw Resources.NotFoundException. The fields are compile-time constants, so callers
 * hold copies of these numbers and must be rebuilt with this class.
 */
public final class R$color
{
    /**
     * Example: 2131165200 = 0x7F070010, entry 16. Field order does not follow entry order. The 49
     * fields cover entries 0 to 48 with no gaps or repeats.
     */
    public static final int pub_react_de_color_transparent = 2131165200;
    public static final int default_black_100_percent = 2131165187;
    public static final int common_bg_btn_disable = 2131165184;
    public static final int common_bg_search_btn_normal = 2131165185;
    public static final int common_bg_search_btn_pressed = 2131165186;
    public static final int default_ev_border_color = 2131165188;
    public static final int default_ev_password_color = 2131165189;
    public static final int detail_dowanload_progressbar_color = 2131165190;
    public static final int payeco_bgColor = 2131165191;
    public static final int payeco_hintTextColor = 2131165192;
    public static final int payeco_textColorBlack = 2131165193;
    public static final int payeco_textColorBlue = 2131165194;
    public static final int payeco_textColorGrayTwo = 2131165195;
    public static final int payeco_textColorWhite = 2131165196;
    public static final int payeco_textColorYellow = 2131165197;
    public static final int payeco_tipsTextColor = 2131165198;
    public static final int payeco_titleTextColor = 2131165199;
    public static final int ql_background = 2131165201;
    public static final int ql_black = 2131165202;
    public static final int ql_black_100_percent = 2131165203;
    public static final int ql_black_50_percent = 2131165204;
    public static final int ql_divide = 2131165205;
    public static final int ql_footer_color = 2131165206;
    public static final int ql_hint_color = 2131165207;
    public static final int ql_hyper_link_color = 2131165208;
    public static final int ql_item_click = 2131165209;
    public static final int ql_progress_text = 2131165210;
    public static final int ql_quick_login_agreement = 2131165211;
    public static final int ql_quick_login_button1 = 2131165212;
    public static final int ql_quick_login_button2 = 2131165213;
    public static final int ql_quick_login_color = 2131165214;
    public static final int ql_quick_login_error = 2131165215;
    public static final int ql_quick_login_foot_button = 2131165216;
    public static final int ql_quick_login_title = 2131165217;
    public static final int ql_reset_password_hint_color = 2131165218;
    public static final int ql_switch_footer_button = 2131165219;
    public static final int ql_switch_login_type_color = 2131165220;
    public static final int ql_text_black_85_percent = 2131165221;
    public static final int ql_text_click_color = 2131165222;
    public static final int ql_title_color = 2131165223;
    public static final int ql_transparent = 2131165224;
    public static final int spider_gray_line_color = 2131165227;
    public static final int transparent = 2131165228;
    public static final int spider_btn_orange_background = 2131165225;
    public static final int spider_btn_orange_background_pressed = 2131165226;
    /**
     * Names ending in _selector still use type 0x07, so they are read through the color APIs. For
     * example, 2131165229 = 0x7F07002D, entry 45.
     */
    public static final int spider_button_skip_txcolor_selector = 2131165229;
    public static final int spider_button_white_txcolor_selector = 2131165230;
    public static final int spider_common_click_color_selector = 2131165231;
    public static final int spider_hint_color_selector = 2131165232;
}
