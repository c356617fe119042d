package com.lantalio;

/**
 * Resource ids of the app's own resources. Each number is pinned in res/values/public.xml, so that
 * the resource table that aapt builds agrees with these constants.
 */
public final class R
{
    /**
     * Resource IDs for color entries, packed as 0xPPTTEEEE: package 0x7F, type 0x07, then a 16-bit
     * entry index. Each value must match the compiled resource table, or lookups return the wrong
     * color or throw Resources.NotFoundException. The fields are compile-time constants, so callers
     * hold copies of these numbers and must be rebuilt with this class.
     */
    public static final class color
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

    /**
     * Dimension resource IDs use type 0x09. For example, 2131296256 = 0x7F090000 is entry 0, and the
     * last value, 2131296288, is entry 32 (0x20). The 33 fields run in entry order with no gaps.
     * Callers inline these constants, so changing any value needs a rebuild of every class that uses
     * it.
     */
    public static final class dimen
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

    /**
     * Drawable resource IDs use type 0x02: 2130837504 = 0x7F020000 is entry 0. The 63 fields cover
     * entries 0 to 62 with no gaps or repeats. Field order is not entry order. Because the values are
     * compile-time constants, callers keep their own copies and must be recompiled together with this
     * class.
     */
    public static final class drawable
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

    /**
     * View ID resources use type 0x08. The 103 fields cover entries 0 to 102 with no gaps or repeats,
     * so an added id needs entry 103 (2131230823) unless the whole table is regenerated. Callers
     * compare against inlined copies of these numbers, so a renumbering only takes effect after they
     * are rebuilt.
     */
    public static final class id
    {
        /**
         * The gravity and alignment names take entries 0 to 17 but are not listed in entry order. For
         * example, bottom is 2131230725 = 0x7F080005, and horizontal is 2131230720, entry 0.
         */
        public static final int bottom = 2131230725;
        public static final int center = 2131230732;
        public static final int clip_horizontal = 2131230735;
        public static final int clip_vertical = 2131230734;
        public static final int center_horizontal = 2131230730;
        public static final int center_vertical = 2131230728;
        public static final int end = 2131230737;
        public static final int fill = 2131230733;
        public static final int fill_horizontal = 2131230731;
        public static final int fill_vertical = 2131230729;
        public static final int left = 2131230726;
        /**
         * message and progress hold the two highest entries: 2131230822 is entry 102 and 2131230821 is
         * entry 101.
         */
        public static final int message = 2131230822;
        public static final int progress = 2131230821;
        public static final int right = 2131230727;
        public static final int start = 2131230736;
        public static final int top = 2131230724;
        public static final int alignBounds = 2131230722;
        public static final int alignMargins = 2131230723;
        public static final int horizontal = 2131230720;
        public static final int vertical = 2131230721;
        /**
         * c_root is entry 56 (2131230776 = 0x7F080038). It falls between payeco_loading_text (55) and
         * payeco_ckb_ (57), so the payeco block below is not contiguous.
         */
        public static final int c_root = 2131230776;
        public static final int common_titleview_btn_left = 2131230744;
        public static final int common_titleview_text = 2131230746;
        public static final int remote_atom_atte_progressBar = 2131230738;
        public static final int remote_atom_atte_txtProgress = 2131230739;
        public static final int remote_atom_iv = 2131230740;
        public static final int splash_view_pager = 2131230741;
        public static final int splash_iv_camel = 2131230742;
        public static final int splash_start_now = 2131230743;
        public static final int left_btn_back_arrow = 2131230745;
        public static final int information = 2131230747;
        public static final int progressbar = 2131230748;
        public static final int cancel_download = 2131230749;
        public static final int update_notes = 2131230750;
        public static final int top_view = 2131230751;
        public static final int close_imageview = 2131230752;
        public static final int title_text = 2131230753;
        public static final int area_webview_progress_bar = 2131230754;
        public static final int activity_area_webview = 2131230755;
        public static final int default_err_btn_network_setting = 2131230756;
        public static final int default_requset_err_layout = 2131230757;
        public static final int default_err_image = 2131230758;
        public static final int default_err_description = 2131230759;
        public static final int default_network_failed_layout = 2131230760;
        public static final int default_err_network_failed_image = 2131230761;
        public static final int default_err_network_failed_description = 2131230762;
        public static final int idscan_preview_view = 2131230763;
        public static final int idscan_viewfinder_view = 2131230764;
        public static final int idscan_iv_scan_back = 2131230765;
        public static final int idscan_ll_qrcode_progress = 2131230766;
        public static final int payeco_dia_title = 2131230767;
        public static final int payeco_dialog_topline = 2131230768;
        public static final int payeco_dia_content = 2131230769;
        public static final int payeco_dia_text = 2131230770;
        public static final int payeco_dia_ok = 2131230771;
        public static final int payeco_dia_cancel = 2131230772;
        public static final int payeco_waitHttpResDialog = 2131230773;
        public static final int payeco_loading_img = 2131230774;
        public static final int payeco_loading_text = 2131230775;
        public static final int payeco_ckb_ = 2131230777;
        public static final int payeco_inputMsg = 2131230778;
        public static final int payeco_ckb_firstLine = 2131230779;
        public static final int payeco_ckb_closeBtn = 2131230780;
        public static final int payeco_ckb_secLine = 2131230781;
        public static final int payeco_ckb_validit = 2131230782;
        public static final int payeco_ckb_validitTxt = 2131230783;
        public static final int payeco_ckb_arrow = 2131230784;
        public static final int payeco_ckb_thrLine = 2131230785;
        public static final int payeco_ckb_cvv = 2131230786;
        public static final int payeco_ckb_cvvEdit = 2131230787;
        public static final int payeco_ckb_clearBtn = 2131230788;
        public static final int payeco_ckb_fourLine = 2131230789;
        public static final int payeco_ckb_payBtn = 2131230790;
        public static final int payeco_diglayout = 2131230791;
        public static final int payeco_ckb_digtBtnLayout = 2131230792;
        public static final int payeco_ckb_display_1 = 2131230793;
        public static final int payeco_ckb_digit_1 = 2131230794;
        public static final int payeco_ckb_digit_2 = 2131230795;
        public static final int payeco_ckb_digit_3 = 2131230796;
        public static final int payeco_ckb_display_2 = 2131230797;
        public static final int payeco_ckb_digit_4 = 2131230798;
        public static final int payeco_ckb_digit_5 = 2131230799;
        public static final int payeco_ckb_digit_6 = 2131230800;
        public static final int payeco_ckb_display_3 = 2131230801;
        public static final int payeco_ckb_digit_7 = 2131230802;
        public static final int payeco_ckb_digit_8 = 2131230803;
        public static final int payeco_ckb_digit_9 = 2131230804;
        public static final int payeco_ckb_display_4 = 2131230805;
        public static final int payeco_ckb_digit_non = 2131230806;
        public static final int payeco_ckb_digit_0 = 2131230807;
        public static final int payeco_ckb_digit_backBtn = 2131230808;
        public static final int payeco_pwkeyboard_passwordview = 2131230809;
        public static final int payeco_ckb_icon = 2131230810;
        public static final int payeco_ckb_bankMsg = 2131230811;
        public static final int payeco_ckb_tailNum = 2131230812;
        public static final int my_dialog_top = 2131230813;
        public static final int my_dialog_body = 2131230814;
        public static final int my_dialog_text = 2131230815;
        public static final int my_dialog_layout_1 = 2131230816;
        public static final int my_dialog_cancel = 2131230817;
        public static final int my_dialog_retry = 2131230818;
        public static final int my_dialog_layout_2 = 2131230819;
        public static final int my_dialog_ok = 2131230820;
    }

    /**
     * Single integer resource: 2131361792 = 0x7F0A0000, type 0x0A, entry 0.
     */
    public static final class integer
    {
        public static final int default_ev_password_length = 2131361792;
    }

    /**
     * Layout IDs use type 0x03. atom_bus_splash_layout is entry 0 (2130903040 = 0x7F030000) and
     * xh_progress_dialog is entry 17. The 18 fields cover 0 to 17, and
     * idscan_layout_activity_passport_scan fills entry 7.
     */
    public static final class layout
    {
        public static final int common_topbar_layout = 2130903041;
        public static final int cs_download_progress_dialog = 2130903042;
        public static final int cs_download_progress_dialog_3 = 2130903043;
        public static final int cs_download_version_dialog = 2130903044;
        public static final int cs_download_version_dialog_3 = 2130903045;
        public static final int default_webview = 2130903046;
        public static final int payeco_com_dialog = 2130903048;
        public static final int payeco_plugin_wait_dialog = 2130903049;
        public static final int payeco_qunar_creditkeyboard = 2130903050;
        public static final int payeco_qunar_keyboard = 2130903051;
        public static final int payeco_qunar_quickpay = 2130903052;
        public static final int atom_bus_splash_layout = 2130903040;
        public static final int ql_my_alert_dialog = 2130903053;
        public static final int remote_atom_atte_upgrade = 2130903054;
        public static final int remote_atom_hotel_notification_big_image_layout = 2130903055;
        public static final int remote_atom_hotel_notification_image_layout = 2130903056;
        public static final int idscan_layout_activity_passport_scan = 2130903047;
        public static final int xh_progress_dialog = 2130903057;
    }

    /**
     * String resource IDs use type 0x0B. The 140 fields cover entries 0 to 139 with no gaps or
     * repeats. Within this type, entry numbers follow ASCII order of the names rather than field order
     * here. A renamed or added string can therefore shift the number of every string sorting after it.
     * Callers hold inlined copies of these constants, so all of them must be rebuilt along with this
     * class.
     */
    public static final class string
    {
        /**
         * The 29 CS_ names sort before lowercase names and take entries 0 to 28, so app_name is entry
         * 29 (2131427357 = 0x7F0B001D). The default_ strings follow at 30 to 34.
         */
        public static final int app_name = 2131427357;
        public static final int default_btn_network_setting = 2131427358;
        public static final int default_err_conn_server_failed = 2131427359;
        public static final int default_err_network_failed_retry = 2131427360;
        public static final int default_err_webview_req_failed = 2131427361;
        public static final int default_hwid_login = 2131427362;
        /**
         * CS_ERR_for_system_error is entry 0 (2131427328 = 0x7F0B0000). The CS_ block then runs in
         * name order up to CS_warm_prompt at entry 28 (2131427356).
         */
        public static final int CS_ERR_for_system_error = 2131427328;
        public static final int CS_ERR_for_unable_connect_server = 2131427329;
        public static final int CS_ERR_for_unable_get_data = 2131427330;
        public static final int CS_download_failed_notes = 2131427331;
        public static final int CS_download_no_space = 2131427332;
        public static final int CS_downloading = 2131427333;
        public static final int CS_downloading_new = 2131427334;
        public static final int CS_downloading_now_new = 2131427335;
        public static final int CS_install = 2131427336;
        public static final int CS_install_hwid = 2131427337;
        public static final int CS_menu_settings = 2131427338;
        public static final int CS_network_connect_error = 2131427339;
        public static final int CS_no_network_content = 2131427340;
        public static final int CS_no_send_sms_permission = 2131427341;
        public static final int CS_permission_setting_tip = 2131427342;
        public static final int CS_prompt_dialog_title = 2131427343;
        public static final int CS_read_phone_state_permission = 2131427344;
        public static final int CS_retry = 2131427345;
        public static final int CS_server_unavailable_title = 2131427346;
        public static final int CS_sms_permission = 2131427347;
        public static final int CS_terminate = 2131427348;
        public static final int CS_terminate_notes = 2131427349;
        public static final int CS_update = 2131427350;
        public static final int CS_update_hwid = 2131427351;
        public static final int CS_update_notes = 2131427352;
        public static final int CS_update_old_hwid_notes = 2131427353;
        public static final int CS_update_stop = 2131427354;
        public static final int CS_waiting_progress_message = 2131427355;
        public static final int CS_warm_prompt = 2131427356;
        /**
         * spider_app_name is entry 108 (2131427436 = 0x7F0B006C). It sits between the ql_ block (59 to
         * 107) and the xh_ block (109 to 139), matching its name order, not its position in this file.
         */
        public static final int spider_app_name = 2131427436;
        /**
         * The splash's privacy answers, added after the first table: entries 140 and 141
         * (0x7F0B008C, 0x7F0B008D).
         */
        public static final int spider_splash_text_agree = 2131427468;
        public static final int spider_splash_text_disagree = 2131427469;
        /**
         * The payeco_ strings take entries 39 to 58. For example, payeco_confirm is 2131427367 =
         * 0x7F0B0027.
         */
        public static final int payeco_confirm = 2131427367;
        public static final int payeco_error_get_order_error = 2131427368;
        public static final int payeco_keyboard = 2131427369;
        public static final int payeco_keyboard_character = 2131427370;
        public static final int payeco_keyboard_confirm = 2131427371;
        public static final int payeco_keyboard_delete = 2131427372;
        public static final int payeco_keyboard_digital = 2131427373;
        public static final int payeco_keyboard_edit_hint = 2131427374;
        public static final int payeco_keyboard_next = 2131427375;
        public static final int payeco_keyboard_pre = 2131427376;
        public static final int payeco_keyboard_symbol = 2131427377;
        public static final int payeco_keyboard_tips = 2131427378;
        public static final int payeco_networkError = 2131427379;
        public static final int payeco_pay_cvn2 = 2131427380;
        public static final int payeco_pay_validate = 2131427381;
        public static final int payeco_plugin_initing = 2131427382;
        public static final int payeco_plugin_pay_fail = 2131427383;
        public static final int payeco_plugin_pay_init_fail = 2131427384;
        public static final int payeco_plugin_pay_verify_fail = 2131427385;
        public static final int payeco_prompt = 2131427386;
        /**
         * The ql_ strings take entries 59 to 107 (49 fields), from ql_account at 2131427387 to
         * ql_web_loading at 2131427435.
         */
        public static final int ql_account = 2131427387;
        public static final int ql_aggreement_check = 2131427388;
        public static final int ql_and = 2131427389;
        public static final int ql_btn_ok = 2131427390;
        public static final int ql_cacel = 2131427391;
        public static final int ql_check_aggree = 2131427392;
        public static final int ql_check_aggree_new = 2131427393;
        public static final int ql_check_no_sim = 2131427394;
        public static final int ql_dialog_title = 2131427395;
        public static final int ql_enter_game_btn_name = 2131427396;
        public static final int ql_enter_game_btn_name_reset_password = 2131427397;
        public static final int ql_enter_game_btn_name_resetting_password = 2131427398;
        public static final int ql_enter_game_btn_name_set_password = 2131427399;
        public static final int ql_enter_game_btn_name_setting_password = 2131427400;
        public static final int ql_hwid_policy = 2131427401;
        public static final int ql_hwid_policy_new = 2131427402;
        public static final int ql_hwid_terms = 2131427403;
        public static final int ql_hwid_terms_new = 2131427404;
        public static final int ql_loading = 2131427405;
        public static final int ql_network_abnormally = 2131427406;
        public static final int ql_network_not_available = 2131427407;
        public static final int ql_newuser_enter_without_setpassword_error = 2131427408;
        public static final int ql_no_connection = 2131427409;
        public static final int ql_password_length_not_enough_error = 2131427410;
        public static final int ql_password_length_over_error = 2131427411;
        public static final int ql_password_length_wrong_char_input = 2131427412;
        public static final int ql_please_check_aggree = 2131427413;
        public static final int ql_please_check_aggree_new = 2131427414;
        public static final int ql_policy_loading = 2131427415;
        public static final int ql_privacy_policy = 2131427416;
        public static final int ql_privacy_policy_new = 2131427417;
        public static final int ql_pwd_not_same_as_account = 2131427418;
        public static final int ql_quick_login = 2131427419;
        public static final int ql_quick_login_hint = 2131427420;
        public static final int ql_reset_password_fail = 2131427421;
        public static final int ql_reset_password_hint_text = 2131427422;
        public static final int ql_retry = 2131427423;
        public static final int ql_retry_hint = 2131427424;
        public static final int ql_service_aggreement = 2131427425;
        public static final int ql_service_aggreement_new = 2131427426;
        public static final int ql_set_password_fail = 2131427427;
        public static final int ql_set_password_hint = 2131427428;
        public static final int ql_set_password_title = 2131427429;
        public static final int ql_set_password_title_registed = 2131427430;
        public static final int ql_switch_login = 2131427431;
        public static final int ql_system_abnormally = 2131427432;
        public static final int ql_title = 2131427433;
        public static final int ql_validate_certificate = 2131427434;
        public static final int ql_web_loading = 2131427435;
        /**
         * The xh_ strings take entries 109 to 139 (31 fields). xh_year_before is the highest string
         * entry, 2131427467 = 0x7F0B008B.
         */
        public static final int xh_add_game_acct_fail = 2131427437;
        public static final int xh_create_sub = 2131427438;
        public static final int xh_creating_user = 2131427439;
        public static final int xh_day_before = 2131427440;
        public static final int xh_default_user = 2131427441;
        public static final int xh_edit_user = 2131427442;
        public static final int xh_game_acct_fail = 2131427443;
        public static final int xh_hour_before = 2131427444;
        public static final int xh_is_default_user = 2131427445;
        public static final int xh_is_loading = 2131427446;
        public static final int xh_login_success = 2131427447;
        public static final int xh_login_time_default = 2131427448;
        public static final int xh_logining = 2131427449;
        public static final int xh_minute_before = 2131427450;
        public static final int xh_modify_sub = 2131427451;
        public static final int xh_modifying_user = 2131427452;
        public static final int xh_month_before = 2131427453;
        public static final int xh_name_null_error = 2131427454;
        public static final int xh_ok = 2131427455;
        public static final int xh_over_ten_user = 2131427456;
        public static final int xh_same_user = 2131427457;
        public static final int xh_second_before = 2131427458;
        public static final int xh_select_subaccount_login = 2131427459;
        public static final int xh_server_cer_error = 2131427460;
        public static final int xh_sub_account_limit = 2131427461;
        public static final int xh_switch = 2131427462;
        public static final int xh_switch_user = 2131427463;
        public static final int xh_update_game_acct_fail = 2131427464;
        public static final int xh_use_old_game_sub = 2131427465;
        public static final int xh_user_create = 2131427466;
        public static final int xh_year_before = 2131427467;
        /**
         * The idscan_ strings take entries 35 to 38 (2131427363 = 0x7F0B0023). That places them
         * between default_ (30 to 34) and payeco_ (39 to 58) in entry order, though they are listed
         * last.
         */
        public static final int idscan_app_name = 2131427363;
        public static final int idscan_camera_framework_bug = 2131427364;
        public static final int idscan_passport_scan = 2131427365;
        public static final int idscan_sure = 2131427366;
    }

    /**
     * Style IDs use type 0x0C, covering entries 0 to 17. Capitalised names sort first: Payeco_MyDialog
     * is entry 0 (2131492864 = 0x7F0C0000) and Theme_quicklogin is entry 1. spider_Theme_Float is 17.
     */
    public static final class style
    {
        public static final int Payeco_MyDialog = 2131492864;
        public static final int payeco_datepPickDialog = 2131492866;
        public static final int payeco_fullHeightDialog = 2131492867;
        public static final int payeco_keyboardButton = 2131492868;
        public static final int payeco_pluginNormalText = 2131492869;
        public static final int payeco_qunar_creditKeyboardDigitButton = 2131492870;
        public static final int pub_react_de_translucent = 2131492871;
        public static final int spider_ButtonWhite = 2131492873;
        public static final int spider_StyleCheckBox = 2131492874;
        public static final int spider_StyleListView = 2131492876;
        public static final int spider_Theme_App_dialog = 2131492880;
        public static final int spider_Theme_App_Translucent = 2131492879;
        public static final int spider_Theme_Float = 2131492881;
        public static final int Theme_quicklogin = 2131492865;
        public static final int spider_AppBaseTheme = 2131492872;
        public static final int spider_StyleEditText = 2131492875;
        public static final int spider_StyleTextView = 2131492877;
        public static final int spider_Theme_App = 2131492878;
    }
}
