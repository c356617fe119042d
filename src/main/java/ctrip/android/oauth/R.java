package ctrip.android.oauth;

public final class R {
    private R() {
    }

    public static final class drawable {

        public static final int common_network_unstable = 2131165716;
        public static final int common_btn_search_selector = 2131165711;
        public static final int common_ico_no_network = 2131165714;
        public static final int common_btn_back_arrow = 0x7f07020c;
        public static final int common_titlebar_bg = 0x7f07021d;
        public static final int common_btn_title_left_bg_selector = 0x7f070210;

        private drawable() {
        }
    }

    public static final class color {


        public static final int common_bg_btn_disable = 0x7f050112;
        public static final int common_bg_search_btn_pressed = 0x7f050114;
        public static final int common_bg_search_btn_normal = 0x7f050113;
        public static final int transparent = 0x7f050288;
        private color() {
        }
    }

    public static final class id {
        public static final int common_titleview_text = 2131231950;
        public static final int common_titleview_btn_left = 2131231948;

        private id() {
        }
        public static final int left_btn_back_arrow = 0x7f08058e;

    }

    public static final class layout {
        public static final int common_topbar_layout = 2131362079;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558441;
        private string() {
        }
    }
}
