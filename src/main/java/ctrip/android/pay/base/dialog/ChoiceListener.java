package ctrip.android.pay.base.dialog;

/**
 * @Description : 监听回调接口
 */
public interface ChoiceListener {
    /**
     * 确认事件
     *
     * @param tag tag
     */
    void onPositive(String tag);

    /**
     * 取消事件
     *
     * @param tag tag
     */
    void onNegative(String tag);
}
