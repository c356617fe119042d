/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package ctrip.android.pay.base.callback;

public interface PayListener {
}
