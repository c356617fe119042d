package ctrip.android.pay.base.dialog;

import android.view.View;

import ctrip.android.pay.base.callback.ActionCallback;

/**
 * @Title: DialogExtras
 * @Description : 复杂dialog额外的属性（如回调，自定义视图）
 */
public class DialogExtras {

    /**
     * dismiss callback
     */
    public ActionCallback firstCallback;
    /**
     * positive callback
     */
    public ActionCallback secondCallback;
    /**
     * negative callback
     */
    public ActionCallback thirdCallback;
    /**
     * detach callback
     */
    public ActionCallback fourthCallback;

    /**
     * stop callback
     */
    public ActionCallback fifthCallback;

    /**
     * cancel callback
     */
    public ActionCallback sixthCallback;

    /**
     * customView
     */
    public View customView;

    /**
     * Copied onto the dialog by DialogLauncher.showWithCallbacks, like the numbered callbacks
     * above, which map in order to dismiss, confirm, negative, detach, stop and cancel.
     */
    public ResultListener listener;
}
