package com.lantalio.atom.meglive.facekit;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int facelib_iv_back = 2131232045;

        public static final int facelib_layout_content = 2131232046;

        public static final int facelib_layout_mask = 2131232047;

        public static final int facelib_layout_progressbar = 2131232048;

        public static final int facelib_layout_textureview = 2131232049;

        public static final int facelib_layout_timeout = 2131232050;

        public static final int facelib_liveness_promptTip = 2131232051;

        public static final int facelib_liveness_promptTitle = 2131232052;

        public static final int facelib_liveness_sample_image = 2131232053;

        public static final int facelib_liveness_tips_layout = 2131232054;

        public static final int facelib_progress_msg = 2131232055;

        public static final int facelib_status_bar_placeholder = 2131232056;

        public static final int facelib_timeout_text = 2131232057;

        public static final int facelib_tips_time = 2131232058;

        public static final int facelib_toast_icon = 2131232059;

        public static final int facelib_verify_progress = 2131232060;

        public static final int liveness_layout_progressbar = 2131232149;
    }

    public static final class raw {
        private raw() {
        }

        public static final int eye_blink = 2131492866;

        public static final int model = 2131492874;

        public static final int mouth_open = 2131492875;

        public static final int pitch_down = 2131492884;

        public static final int well_done = 2131492887;

        public static final int yaw = 2131492888;
    }

    public static final class layout {
        private layout() {
        }

        public static final int facelib_liveness_layout = 2131362081;

        public static final int facelib_progress_layout = 2131362082;

        public static final int facelib_tips_layout = 2131362083;
    }

    public static final class string {
        private string() {
        }

        public static final int facelib_back_dialog_confirmclose = 2131559080;

        public static final int facelib_back_dialog_content = 2131559081;

        public static final int facelib_blink = 2131559082;

        public static final int facelib_blink_tip = 2131559083;

        public static final int facelib_cancel = 2131559084;

        public static final int facelib_detection_failed = 2131559085;

        public static final int facelib_detection_failed_action_blend = 2131559086;

        public static final int facelib_detection_failed_not_video = 2131559087;

        public static final int facelib_detection_failed_timeout = 2131559088;

        public static final int facelib_dialog_cancel = 2131559089;

        public static final int facelib_dialog_exit = 2131559090;

        public static final int facelib_dialog_retry = 2131559091;

        public static final int facelib_dialog_title = 2131559092;

        public static final int facelib_error_camera_failed = 2131559093;

        public static final int facelib_error_detect_break_exit = 2131559094;

        public static final int facelib_error_detect_break_retry = 2131559095;

        public static final int facelib_error_network = 2131559096;

        public static final int facelib_error_no_permission_request = 2131559097;

        public static final int facelib_error_no_permission_setting = 2131559098;

        public static final int facelib_face_not_found = 2131559099;

        public static final int facelib_face_out_of_rect = 2131559100;

        public static final int facelib_face_too_blurry = 2131559101;

        public static final int facelib_face_too_bright = 2131559102;

        public static final int facelib_face_too_dark = 2131559103;

        public static final int facelib_face_too_large = 2131559104;

        public static final int facelib_face_too_small = 2131559105;

        public static final int facelib_icon_check_mark_border = 2131559106;

        public static final int facelib_icon_error_border = 2131559107;

        public static final int facelib_keep_eyes_open = 2131559108;

        public static final int facelib_keep_mouth_open = 2131559109;

        public static final int facelib_keep_phone_vertical = 2131559110;

        public static final int facelib_mouth = 2131559111;

        public static final int facelib_mouth_tip = 2131559112;

        public static final int facelib_permission_dialog_allow = 2131559113;

        public static final int facelib_permission_dialog_cancel = 2131559114;

        public static final int facelib_permission_dialog_go_setting = 2131559115;

        public static final int facelib_permission_dialog_not_allow = 2131559116;

        public static final int facelib_pitch = 2131559117;

        public static final int facelib_pitch_down = 2131559118;

        public static final int facelib_pitch_down_tip = 2131559119;

        public static final int facelib_pitch_tip = 2131559120;

        public static final int facelib_pitch_up = 2131559121;

        public static final int facelib_pitch_up_tip = 2131559122;

        public static final int facelib_tips_content = 2131559123;

        public static final int facelib_tips_safe = 2131559124;

        public static final int facelib_tips_time = 2131559125;

        public static final int facelib_yaw = 2131559126;

        public static final int facelib_yaw_left = 2131559127;

        public static final int facelib_yaw_left_tip = 2131559128;

        public static final int facelib_yaw_right = 2131559129;

        public static final int facelib_yaw_right_tip = 2131559130;

        public static final int facelib_yaw_tip = 2131559131;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int facelib_icon_back = 2131165727;

        public static final int facelib_liveness_sample_blink = 2131165728;

        public static final int facelib_liveness_sample_mouth = 2131165729;

        public static final int facelib_liveness_sample_normal = 2131165730;

        public static final int facelib_liveness_sample_pos_pitch_down = 2131165731;

        public static final int facelib_liveness_sample_pos_pitch_up = 2131165732;

        public static final int facelib_liveness_sample_pos_yam_left = 2131165733;

        public static final int facelib_liveness_sample_pos_yam_right = 2131165734;

        public static final int facelib_liveness_sample_vertical_phone = 2131165735;

        public static final int facelib_shape_trans_black = 2131165736;

        public static final int facelib_tips_bg = 2131165737;

        public static final int facelib_tips_icon = 2131165738;

        public static final int facelib_tips_shield = 2131165739;
    }

    public static final class color {
        private color() {
        }

        public static final int facelib_common_color_black = 2131034398;

        public static final int facelib_common_color_blue = 2131034399;

        public static final int facelib_common_color_gray = 2131034400;

        public static final int facelib_common_color_orange = 2131034401;

        public static final int facelib_common_color_white = 2131034402;

        public static final int facelib_half_transparent_black = 2131034403;
    }
}
