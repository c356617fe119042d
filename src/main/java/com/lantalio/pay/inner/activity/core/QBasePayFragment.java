/*
 * Provides the common base for pay fragments. It links network request events to blocking progress
 * dialogs and retry prompts, keeps its arguments in a bundle that survives recreation, and can
 * wrap content under a shared title bar. Each blocking request gets a progress dialog stored under
 * the request param's toString() as its tag. The same tag is used to find that dialog and dismiss
 * it when the request ends or fails. Subclasses set up views in initViewById, which runs once the
 * activity is created. They must build their view through onCreateViewWithTitleBar before calling
 * any setTitleBar overload.
 */
package com.lantalio.pay.inner.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.inner.view.common.TitleBarView;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

public abstract class QBasePayFragment extends QFragment implements NetworkListener {

    /**
     * Created in onCreate with whatever genCallback returns. onDestroy clears every pending
     * message and runnable on it.
     */
    protected Handler mHandler;

    /**
     * Never null after onCreate. Values a subclass puts here are copied into the saved state, so
     * they come back after the fragment is recreated.
     */
    protected Bundle mBundle;
    // 网络加菊花逻辑
    protected QProgressDialogFragment mProgressDialog;
    // 请求调度
    protected PatchTaskCallback mTaskCallback;

    // 统一的标题栏
    protected TitleBarView mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any request can start, because requests report back through it and
        // onDestroy cancels tasks by this same object.
        mTaskCallback = new PatchTaskCallback(this);
        mHandler = new Handler(genCallback());

        // On first creation the arguments are used. After recreation the saved state is used
        // instead, and it already holds the copied mBundle entries.
        if (savedInstanceState == null) {
            mBundle = getArguments();
        } else {
            mBundle = savedInstanceState;
        }
        // Falls back to an empty bundle when there are no arguments, so subclasses can read values
        // without null checks.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    protected void resetImmersiveStatusBarIfNeed() {
        if (isAutoAdaptImmersiveStatusBar()) {
            resetImmersiveStatusBar();
        }
    }

    protected void resetImmersiveStatusBar() {
        // The fragment's own title bar takes priority. The host BaseActivity's bar is refreshed
        // only when this fragment never built one.
        if (mTitleBar != null) {
            mTitleBar.refreshImmersiveStatusBarAndOffset();
            return;
        }

        FragmentActivity activity = getActivity();
        // The instanceof test also rejects null. Finishing activities are skipped.
        if (activity != null && !activity.isFinishing() && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getTitleBar().refreshImmersiveStatusBarAndOffset();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only a fragment that becomes visible again refreshes the status bar offset. Hiding does
        // nothing extra.
        if (!hidden) {
            resetImmersiveStatusBarIfNeed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewById();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes all queued callbacks and messages, so none of them run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * 子类重写该方法可以为mHandler设置自定义的Callback, 默认为null
     * @return Handler.Callback
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    protected abstract void initViewById();

    /**
     * 是否自动适配状态栏导致的title被内容多出覆盖的部分，默认自动适配
     */
    protected boolean isAutoAdaptImmersiveStatusBar(){
        return true;
    }

    /**
     *
     * Description 获取请求的taskCallBack 方便子类取消某个请求等需求
     */
    public PatchTaskCallback getTaskCallback() {
        return mTaskCallback;
    }

    @Override
    public void onNetStart(NetworkParam param) {
        // Only requests marked block show a progress dialog. Non-blocking requests start silently.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }

    /**
     * 网络错误时会调用到此方法
     * 对于网络的报错需要进行再次请求,这里弹出对应的报错信息
     */
    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            // An errCode of -2 selects the network-error text. Any other code, for example 500,
            // selects the service-error text.
            new TipsDialog.Builder(getContext()).setMessage(param.errCode == -2 ? R.string.pub_pat_net_network_error : R.string.pub_pat_net_service_error)
                    .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //重新请求一下
                            Request.startRequest(mTaskCallback, param);
                        }
                    }).setNegativeButton(R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            // The progress dialog is closed as soon as the error prompt appears, whichever button
            // the user later presses.
            onCloseProgress(param);
        }
    }

    /**
     * 关闭对应的菊花
     */
    public void onCloseProgress(NetworkParam param) {
        // Uses the same toString() tag that onShowProgress used. This only finds the right dialog
        // if the param's string does not change between start and end.
        String message = param.toString();
        onCloseProgress(message);

    }

    /**
     * 网络请求时调用显示进入界面
     */
    public void onShowProgress(NetworkParam networkParam) {
        String message = networkParam.toString();
        // If a dialog with this tag already exists, it is updated in place instead of a second one
        // being stacked.
        mProgressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(message);

        final NetworkParam param = networkParam;
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the request through its conductor and then reports
                // onNetCancel, which is empty by default.
                param.conductor.cancel();
                onNetCancel(param);
            }
        };
        if (mProgressDialog == null) {
            // The dialog is registered under the tag so both onCloseProgress overloads can find it
            // later.
            mProgressDialog = QProgressDialogFragment.newInstance(networkParam.progressMessage, networkParam.cancelAble, cancelListener);
            mProgressDialog.show(getFragmentManager(), message);
        } else {
            mProgressDialog.setMessage(networkParam.progressMessage);
            mProgressDialog.setCancelable(networkParam.cancelAble);
            mProgressDialog.setCancelListener(cancelListener);
        }
    }

    @Override
    public void onNetCancel(NetworkParam param) {

    }

    /**
     * Description: 关闭对应的菊花
     */
    public void onCloseProgress(String message) {
        QLog.i("onCloseProgress : message = " + message);
        // The dialog's show is committed after the request's start, which a quick answer can
        // overtake, so pending commits run first. A missing dialog is ignored. Exceptions from
        // dismiss are logged, not thrown.
        getFragmentManager().executePendingTransactions();
        QProgressDialogFragment progressDialogFragment = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(message);
        QLog.i("onCloseProgress : progressDialog = " + progressDialogFragment);
        try {
            if (progressDialogFragment != null) {
                progressDialogFragment.dismiss();
            }
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 获取统一带标题栏的fragment view
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int resourceId) {
        // Builds a vertical column with the title bar on top and the inflated content below it.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // 加载titlebar
        mTitleBar = new TitleBarView(getContext());
        mTitleBar.setAdaptImmersiveStatusBar(isAutoAdaptImmersiveStatusBar());
        linearLayout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 填充resourceId内容
        View view = inflater.inflate(resourceId, null, false);
        linearLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 默认隐藏
        mTitleBar.setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * 设置标题栏，该方法无回调
     *
     * @param title
     * @param backFlag，是否加返回按钮
     * @param rightItems        右侧的按钮，可0个，可多个
     */
    public void setTitleBar(String title, boolean backFlag, TitleBarItem... rightItems) {
        // Wraps plain text in a center item and hands off to the full overload with no left items
        // and no back listener.
        TitleBarCenterItem title_bar_center_item = new TitleBarCenterItem(getActivity());
        title_bar_center_item.setContent(title);
        title_bar_center_item.requestRelayout();
        setTitleBar(title_bar_center_item, null, backFlag, null, rightItems);
    }

    /**
     * 设置标题栏，该方法无回调
     *
     * @param titleView
     * @param backFlag，是否加返回按钮
     * @param rightItems        右侧的按钮，可0个，可多个
     */
    public void setTitleBar(View titleView, boolean backFlag, TitleBarItem... rightItems) {
        // 1: 自定义view类型
        TitleBarCenterItem titleBarItem = new TitleBarCenterItem(getContext(), 1);
        titleBarItem.setCustomView(titleView);
        titleBarItem.requestRelayout();

        setTitleBar(titleBarItem, null, backFlag, null, rightItems);
    }

    /**
     * 设置标题栏
     *
     * @param centeritem            中间标题
     * @param leftitem              左侧按钮
     * @param rightItems            右侧的按钮，可0个，可多个
     */
    public void setTitleBar(TitleBarCenterItem centeritem, TitleBarItem[] leftitem, boolean backFlag, View.OnClickListener backListener, TitleBarItem... rightItems) {
        // Throws if mTitleBar is null, which happens when the view was not built with
        // onCreateViewWithTitleBar.
        mTitleBar.setTitleBar(backFlag, leftitem, centeritem, rightItems);

        // A back listener is installed only when one is given. Both convenience overloads pass
        // null, so the bar keeps its default back handling.
        if(backListener != null){
            mTitleBar.setBackButtonClickListener(backListener);
        }

        // 显示标题栏
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void qShowAlertMessage(int titleId, String msg) {
        qShowAlertMessage(getString(titleId), msg);
    }

    public void qShowAlertMessage(String title, String msg) {
        new TipsDialog.Builder(getContext()).setTitle(title).setMessage(msg).setNegativeButton(R.string.pub_pat_sure, null).show();
    }

    public void showToast(final String tipString) {
        Toast toast = Toast.makeText(getContext(), tipString, Toast.LENGTH_LONG);
        ToastCompat.showToast(toast);
    }

    public void qStartActivityForResult(Class<? extends Activity> className, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        // Extras are optional. With a null bundle, the target activity starts with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), className);
        startActivityForResult(intent, requestCode);
    }

    public void qBackForResult(int resultCode, Bundle bundle) {
        // Without an attached activity there is nothing to return to. Otherwise the result is set
        // before the activity finishes, so the caller receives it.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    /**
     * @param toEdit :弹出框消失之后回到editText所在的界面
     * @param msg    : 提示信息
     */
    public void showErrorTip(final EditText toEdit, String msg) {
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        builder.setMessage(msg).setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After the prompt closes, focus returns to the field and its text is trimmed. For
                // example, "  12 " becomes "12" with the cursor at position 2. The soft keyboard
                // is then shown for that field.
                if (toEdit != null) {
                    toEdit.requestFocus(View.FOCUS_RIGHT);
                    String text = toEdit.getText().toString().trim();
                    toEdit.setText(text);
                    toEdit.setSelection(toEdit.getText().length());
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(toEdit, 0);
                }
            }
        });
        builder.create().show();
    }

    public void hideSoftInput() {
        try {
            if (getActivity() == null) {
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getActivity().getCurrentFocus();
            // Nothing is hidden when no view has focus. Any exception is logged rather than
            // thrown.
            if (inputManager != null && v != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
    }

}
