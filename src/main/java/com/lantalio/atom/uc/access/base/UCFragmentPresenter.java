package com.lantalio.atom.uc.access.base;

import com.lantalio.patch.task.NetworkParam;

/**
 * 与 Fragment 绑定的 Presenter，用于业务处理
 */
public abstract class UCFragmentPresenter<V extends UCParentPresenterFragment, R extends UCParentRequest> extends UCPresenter<V, R> {

    /**
     * These helpers do nothing once the view is detached. getString2 then returns null, and
     * callers must handle that.
     */
    public final String getString2(int resId) {
        if (hasView()) {
            return view.getString(resId);
        }
        return null;
    }

    public final void alertMessage2(String title, String btnText) {
        if (hasView()) {
            view.alertMessage(title, btnText);
        }
    }

    public final void showToast2(String message) {
        if (hasView()) {
            view.showToast(message);
        }
    }

    /**
     * The fragment hands each network answer in here. Presenters take it in onTaskResult or in
     * onNetworkTask, whichever they override.
     */
    public void handleResult(NetworkParam param) {
        onTaskResult(param);
    }

    public void onTaskResult(NetworkParam param) {
        onNetworkTask(param);
    }

    public void onNetworkTask(NetworkParam param) {
    }
}
