package com.lantalio.atom.meglive.qmpcamera;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int qmp_camera_close = 2131166367;
        public static final int qmp_camera_guohui = 2131166368;
        public static final int qmp_camera_photograph = 2131166369;
        public static final int qmp_camera_profile = 2131166370;

        private drawable() {}
    }

    public static final class id {
        public static final int qmp_camera_iv_close = 2131233610;
        public static final int qmp_camera_layout_content = 2131233611;
        public static final int qmp_camera_ll_photo = 2131233612;
        public static final int qmp_camera_preview = 2131233613;
        public static final int qmp_camera_viewfinderview = 2131233614;

        private id() {}
    }

    public static final class layout {
        public static final int qmp_camera_activity_layout = 2131362440;

        private layout() {}
    }

    public static final class string {
        public static final int qmp_camera_cancel = 2131559572;
        public static final int qmp_camera_detection_camera_error = 2131559573;
        public static final int qmp_camera_detection_no_permission = 2131559574;
        public static final int qmp_camera_detection_no_permission_camera = 2131559575;
        public static final int qmp_camera_dialog_title = 2131559576;
        public static final int qmp_camera_exit = 2131559577;
        public static final int qmp_camera_go_setting = 2131559578;
        public static final int qmp_camera_got_it = 2131559579;

        private string() {}
    }
}
