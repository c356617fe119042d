package ctrip.android.pay.base.dialog;

import android.view.View;

/**
 * View 视图工厂
 */
public interface DialogViewFactory {
    /**
     * 创建 View 对象
     *
     * @param key 数据
     * @return View
     */
    View createView(String key);
}
