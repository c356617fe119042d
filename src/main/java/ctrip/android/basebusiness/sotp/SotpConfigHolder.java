package ctrip.android.basebusiness.sotp;

/**
 * Holds the one SotpListener that the host module set; null until then.
 */
public class SotpConfigHolder {
    private static final SotpConfigHolder instance = new SotpConfigHolder();
    private volatile SotpListener listener;

    public static SotpConfigHolder getInstance() {
        return instance;
    }

    public void setListener(SotpListener listener) {
        this.listener = listener;
    }

    public SotpListener getConfig() {
        return listener;
    }
}
