package com.lantalio;

/**
 * Layout IDs use type 0x03. atom_bus_splash_layout is entry 0 (2130903040 = 0x7F030000) and
 * xh_progress_dialog is entry 17. The 18 fields cover 0 to 17, and
 * idscan_layout_activity_passport_scan fills entry 7.
 */
public final class R$layout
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
