/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 */
package ctrip.android.oauth.model;

public class CtripBaseResponse {
    /** 0: authorized. */
    public int errCode;
}
