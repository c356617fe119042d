/*
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which no registry serves.
 */
package ctrip.android.oauth.model;

public class CtripBaseRequest {
}
