/*
 * Holds the state a page shares with its presenter: a weak reference to the view, and the request
 * object, which setRequest also wraps in a Bundle under the key "uc_key_request". Subclasses fill
 * in the abstract page operations: tips, toasts, dialogs, navigation and the unsafe-key report.
 * Three empty result hooks let each presenter override whichever name its page calls. setView must
 * come before any call that needs the view, and detachView drops it again.
 */
package com.lantalio.atom.uc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lantalio.atom.uc.model.res.GetVcodeResult;

import com.lantalio.patch.task.NetworkParam;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter的基类，UCBasePresenterFragment及UCBaseActivity的数据持有代理
 */
public abstract class BasePresenter<V, R extends Serializable> {
    protected Reference<V> viewRef;

    public final void setView(V view){
        // A weak reference lets the page be collected while a request is still running, so getView
        // can return null at any later moment.
        this.viewRef = new WeakReference<V>(view);
    }

    public final void setRequest(R request) {
        this.request = request;
        // Each call builds a fresh Bundle, so the bundle always holds only the request from the
        // latest call.
        requestBundle = new Bundle();
        requestBundle.putSerializable("uc_key_request", this.request);
    }

    /**
     * 服务请求所带数据
     */
    protected R request;
    /**
     * 服务请求所带数据
     */
    protected Bundle requestBundle;

    public final boolean isViewAttached(){
        return getView() != null;
    }

    @Nullable
    public final V getView(){
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    public final void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public abstract Context getContext();

    public abstract void sendUnsafePKeyRequest(String type, GetVcodeResult getVcodeResult);


    public abstract void showErrorTip2(@StringRes int target, String des);

    public abstract void showTipDialog(@StringRes int msgId, int btnTitleId);

    public abstract void showFieldError(final EditText editText, int target, String des);

    public abstract void showToastRes(@StringRes int string);

    public abstract void showToast3(String message);

    public abstract void showToast(String message);

    public abstract void showErrorTip(@StringRes int target, String des);

    /**
     * 关闭当前页面并传数据到前一个页面
     */
    public abstract void setResultAndFinish(Bundle data);

    public abstract void startActivityForResult(Class<? extends Activity> claxx, Bundle extra, int requestCode);

    public abstract EditText getEditText();

    public abstract void showSecureDangerDialog();

    /**
     * The answer of a request the page sent. Presenters that handle answers override this; the
     * others ignore them.
     */
    public void handleNetworkResult(NetworkParam networkParam) {
    }

    /** The same hook under the name the traveller and password-setting presenters use. */
    public void onNetworkResult(NetworkParam networkParam) {
    }

    /** The same hook under the name the code and password presenters use. */
    public void handleResult(NetworkParam networkParam) {
    }
}
