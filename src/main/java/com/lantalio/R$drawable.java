package com.lantalio;

/**
 * Drawable resource IDs use type 0x02: 2130837504 = 0x7F020000 is entry 0. The 63 fields cover
 * entries 0 to 62 with no gaps or repeats. Field order is not entry order. Because the values are
 * compile-time constants, callers keep their own copies and must be recompiled together with this
 * class.
 */
public final class R$drawable
{
    public static final int common_btn_back_arrow = 2130837504;
    public static final int common_btn_search_selector = 2130837505;
    public static final int common_btn_title_left_bg_selector = 2130837506;
    public static final int common_ico_no_network = 2130837507;
    public static final int common_network_unstable = 2130837508;
    public static final int common_titlebar_bg = 2130837509;
    /**
     * default_cancel is entry 8 (2130837512 = 0x7F020008). Entries 6 and 7 belong to the two cs_
     * fields further down.
     */
    public static final int default_cancel = 2130837512;
    public static final int default_err_network_failed = 2130837513;
    public static final int default_err_request_failed = 2130837514;
    public static final int default_progress_horizontal = 2130837515;
    public static final int idscan_ic_launcher = 2130837516;
    public static final int idscan_passport = 2130837517;
    public static final int idscan_passport_move_line = 2130837518;
    public static final int idscan_scan_ico_back = 2130837519;
    public static final int payeco_backimg = 2130837520;
    public static final int payeco_dia_bg = 2130837521;
    public static final int payeco_dia_left_btn = 2130837522;
    public static final int payeco_dia_right_btn = 2130837523;
    public static final int payeco_plugin_progressbar = 2130837524;
    public static final int payeco_qunar_backstyle = 2130837525;
    public static final int payeco_qunar_bg = 2130837526;
    public static final int payeco_qunar_ckb_arrow = 2130837527;
    public static final int payeco_qunar_ckb_clear = 2130837528;
    public static final int payeco_qunar_ckb_close = 2130837529;
    public static final int payeco_qunar_dateselector = 2130837530;
    public static final int payeco_qunar_digtselector = 2130837531;
    public static final int payeco_qunar_keyboard_nor = 2130837532;
    public static final int payeco_qunar_paybtn_nor = 2130837533;
    public static final int payeco_qunar_paybtn_ok = 2130837534;
    public static final int payeco_radiu_dialog = 2130837535;
    public static final int payeco_unionpay_loading = 2130837536;
    public static final int payeco_unionpay_small = 2130837537;
    public static final int ql_default_error = 2130837538;
    public static final int ql_huawei_logo = 2130837539;
    public static final int ql_network_fail = 2130837540;
    /**
     * These two take entries 6 and 7 (2130837510 = 0x7F020006), slotted between common_titlebar_bg
     * (5) and default_cancel (8). That is why their position in this file differs from their
     * numbering.
     */
    public static final int cs_ota_cancel_download = 2130837510;
    public static final int cs_progressbar_style = 2130837511;
    public static final int remote_atom_atte_ic_launcher = 2130837541;
    public static final int remote_spider_ic_launcher = 2130837542;
    public static final int spider_btn_check_label_background = 2130837543;
    public static final int spider_button_white_bg_selector = 2130837544;
    public static final int spider_checkbox_checked = 2130837545;
    public static final int spider_checkbox_normal = 2130837546;
    public static final int spider_checkbox_selector = 2130837547;
    public static final int spider_dispatcher_loading_background = 2130837548;
    public static final int spider_editview_bg = 2130837549;
    public static final int spider_ic_launcher = 2130837550;
    public static final int spider_ic_notify = 2130837551;
    public static final int spider_round_blue_normal_shape = 2130837552;
    public static final int spider_round_gray_normal_shape = 2130837553;
    public static final int spider_round_orange_normal_shape = 2130837554;
    public static final int spider_round_write_disable_shape = 2130837555;
    public static final int spider_round_write_normal_shape = 2130837556;
    public static final int spider_start_00 = 2130837557;
    public static final int spider_start_01 = 2130837558;
    public static final int spider_start_02 = 2130837559;
    public static final int spider_theme_list_item_bg = 2130837560;
    public static final int splash_camel = 2130837561;
    public static final int xh_btn_default_normal_emui = 2130837562;
    public static final int xh_btn_default_pressed_emui = 2130837563;
    public static final int xh_circle_medium = 2130837564;
    public static final int xh_dialog_backgroud = 2130837565;
    public static final int xh_footer_selector = 2130837566;
}
