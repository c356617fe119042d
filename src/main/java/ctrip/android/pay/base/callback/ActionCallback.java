package ctrip.android.pay.base.callback;

/**
 * 方法回调
 */
public interface ActionCallback {
    /**
     * 回调
     */
    void execute();
}
