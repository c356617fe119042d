/*
 * One-method callback taking a tag string; DialogLauncher passes it to the dialog through
 * DialogExtras.listener.
 */
package ctrip.android.pay.base.dialog;

/**
 * @Description: 回调
 * 
 */
public interface ResultListener {
	void onResult(String tag);
}
