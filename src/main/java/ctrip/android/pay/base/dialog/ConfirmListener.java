package ctrip.android.pay.base.dialog;

/**
 * @Description : 回调
 */
public interface ConfirmListener {
    /**
     * 确认按钮事件
     */
    void onConfirm(String tag);

    /**
     * 取消事件
     */
    void onCancel(String tag);
}
