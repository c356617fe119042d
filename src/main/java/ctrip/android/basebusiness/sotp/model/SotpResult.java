package ctrip.android.basebusiness.sotp.model;

/**
 * A handle with no task behind it, for navigation that sends nothing.
 */
public class SotpResult extends BusinessRequest {
    public SotpResult() {
        super("");
    }
}
