package com.lantalio;

/**
 * View ID resources use type 0x08. The 103 fields cover entries 0 to 102 with no gaps or repeats,
 * so an added id needs entry 103 (2131230823) unless the whole table is regenerated. Callers
 * compare against inlined copies of these numbers, so a renumbering only takes effect after they
 * are rebuilt.
 */
public final class R$id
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
