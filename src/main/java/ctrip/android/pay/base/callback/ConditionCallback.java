package ctrip.android.pay.base.callback;

/**
 * 条件回调
 */
public interface ConditionCallback {
    /**
     * 回调
     *
     * @return boolean
     */
    boolean check();
}
