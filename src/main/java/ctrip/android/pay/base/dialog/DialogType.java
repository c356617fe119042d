package ctrip.android.pay.base.dialog;

/**
 * @Description : 对话框类型
 */
public enum DialogType {
    /**
     * 单按钮
     */
    SINGLE,
    /**
     * 双按钮
     */
    EXCUTE,
    /**
     * 用户自定义视图
     */
    CUSTOMER,
    /**
     * 进度条
     */
    PROGRESS
}
