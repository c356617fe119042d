package ctrip.android.view.trans;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0d0029;

        private string() {
        }
    }
}
