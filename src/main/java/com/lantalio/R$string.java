package com.lantalio;

/**
 * String resource IDs use type 0x0B. The 140 fields cover entries 0 to 139 with no gaps or
 * repeats. Within this type, entry numbers follow ASCII order of the names rather than field order
 * here. A renamed or added string can therefore shift the number of every string sorting after it.
 * Callers hold inlined copies of these constants, so all of them must be rebuilt along with this
 * class.
 */
public final class R$string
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
