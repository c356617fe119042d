/*
 * Base fragment for IM screens. It wraps a screen's content under a title bar that stays hidden
 * until it is set, turns network task events into progress dialogs and retry alerts, and offers
 * helpers for the soft keyboard, toasts, alerts, starting activities and opening web pages.
 * onCreate builds the PatchTaskCallback bound to this listener, and onDestroy cancels every task
 * started through it. Progress dialogs live in the fragment manager under a tag: each request's
 * own toString, or the shared MERGED_TAG for requests listed in mergeServiceMapList. A chain of
 * merged requests therefore shows one dialog, which closes after the last one ends or when an
 * earlier one fails. The setTitleBar overloads dereference mTitleBar, which only
 * onCreateViewWithTitleBar assigns, so that method must run first.
 */
package com.lantalio.imsdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.view.TitleBar;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class IMBaseQFragment extends QFragment implements View.OnClickListener, NetworkListener {

    private static final String TAG = "VisaBaseFragment";
    /**
     * 打开浏览器方式 系统
     */
    public static final int OPEN_TYPE_SYSTEM_BROWSER = 0;
    /**
     * 打开浏览器方式 visa
     */
    public static final int OPEN_TYPE_VACATION_WEBVIEW = 1;
    /**
     * 打开浏览器方式 public
     */
    public static final int OPEN_TYPE_PUBLIC_BROWSER = 2;

    /**
     * 打开浏览器方式 schema
     */
    public static final int OPEN_TYPE_SCHEME = 3;
    /**
     * 统一以此为tag添加Dlg
     */
    public static final String MERGED_TAG = "MERGED_DIALOG_TAG";
    /**
     * Same value as Activity.RESULT_OK, for callers that set a result through qBackForResult or
     * backWithResult.
     */
    public static final int RESULT_OK = -1;

    /**
     * Built in onCreate with this fragment as listener. The retry button in onNetError restarts
     * requests through it, and onDestroy cancels every task registered with it.
     */
    protected PatchTaskCallback taskCallback;
    /**
     * After onCreate this is the restored state if there is one, otherwise the arguments,
     * otherwise an empty Bundle, so it is never null.
     */
    protected Bundle myBundle;

    protected TitleBar mTitleBar;
    protected LinearLayout mRoot;
    protected QProgressDialogFragment progressDialog;
    /**
     * Keys of the requests that share one progress dialog. Order matters: only the end of the last
     * entry closes the shared dialog and resets this list to null.
     */
    protected ArrayList<IServiceMap> mergeServiceMapList;

    /**
     * Only usable between onCreate and onDestroy, because onDestroy sets it to null.
     */
    protected Handler mHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Colours the status bar with the same colour resource as the title bar, so the two look
        // continuous.
        ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), getResources().getColor(
                R.color.pub_imsdk_titlebar_bg));
        ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskCallback = new PatchTaskCallback(this);
        mHandler = new Handler(genCallback());
        // Restored state wins over the arguments, so after recreation the merge list is read from
        // the saved Bundle.
        myBundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        // Unchecked cast; the result is null when the key is absent, and null means no request is
        // merged.
        mergeServiceMapList = (ArrayList<IServiceMap>) myBundle.getSerializable("mergeServiceMapList");
    }

    /**
     * Hook for subclasses that post messages to mHandler. The base version returns null, so the
     * Handler has no callback.
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Drops pending runnables, including the delayed keyboard show from openSoftinput, before
        // the handler reference is cleared.
        mHandler.removeCallbacksAndMessages(null);
        // forceCancelOnDestory is passed as the force flag and is true unless a subclass overrides
        // it.
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback,
                forceCancelOnDestory());
        mHandler = null;
        super.onDestroy();
    }
    
    public void hideSoftInput(){
        // Any failure, such as no activity or no focused view, is swallowed, which makes the call
        // a no-op.
        try{
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){ }
    }

    public void forceHideSoftInput(){
        try{
            // Hides the keyboard twice, first with HIDE_IMPLICIT_ONLY and then with
            // HIDE_NOT_ALWAYS; a failure is swallowed as in hideSoftInput.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            imm.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){ }
    }
    
    public void showSoftInput(View view){
        try{
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){ }
    }

    
    /**
     * 需要请求成功后才消除Dlg
     */
    public void addMergeServiceMap(IServiceMap... ISMArr) {
        // Replaces any earlier list instead of appending to it; the 3 is only the initial
        // capacity. An empty argument leaves an empty list, so no request is merged.
        mergeServiceMapList = new ArrayList<IServiceMap>(3);
        if (!ArrayUtils.isEmpty(ISMArr)) {
            mergeServiceMapList.addAll(Arrays.asList(ISMArr));
        }
    }

    public void onClick(View v) {
    }

    protected boolean forceCancelOnDestory() {
        return true;
    }

    /**
     * Returns null when the fragment is not attached. Otherwise it builds a vertical root with the
     * TitleBar on top and the inflated layout below it, at full width and height. The layout is
     * inflated without a parent, so its own root layout params are replaced here.
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflate, int srcId) {
        if(getContext() == null){
            return null;
        }
        mRoot = new LinearLayout(getContext());
        mRoot.setOrientation(LinearLayout.VERTICAL);

        mTitleBar = new TitleBar(getContext());
        mRoot.addView(mTitleBar, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        View childView = inflate.inflate(srcId, null, false);
        mRoot.addView(childView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bar stays hidden until a setTitleBar overload or setTitleText shows it.
        mTitleBar.setVisibility(View.GONE);
        return mRoot;
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem ... rightBtns) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(getActivity());
        centerItem.setContent(title);
        centerItem.requestRelayout();
        mTitleBar.setTitleBar(showBack, centerItem, rightBtns);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 修改标题
     *  @param title
     * @param showBack
     */
    public void setTitleBar(String title, boolean showBack) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(getActivity());
        centerItem.setContent(title);
        centerItem.requestRelayout();
        mTitleBar.setTitleBar(showBack, centerItem);
        mTitleBar.setVisibility(View.VISIBLE);
    }
    
    public void setTitleBar(int type, int stringId, View content, boolean showBack,
            TitleBarItem... items) {
        // The custom content view becomes the centre item, and the result is routed through the
        // full overload with no left items and no back listener.
        TitleBarCenterItem item = new TitleBarCenterItem(getActivity(), 1);
        item.setCustomView(content);
        item.requestRelayout(type, stringId);

        setTitleBar(item, null, showBack, null, items);
    }

    public void setTitleBar(TitleBarCenterItem item, TitleBarItem[] left, boolean showBack,
            View.OnClickListener backClickListener, TitleBarItem... items) {
        mTitleBar.setTitleBar(showBack, left, item, items);
        // A null listener keeps whatever back handler the TitleBar already has.
        if (backClickListener != null) {
            mTitleBar.setBackButtonClickListener(backClickListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void removeTitleBar() {
        // Only detaches the view. mTitleBar still refers to it, so later title calls change a view
        // that is no longer in mRoot.
        mRoot.removeView(mTitleBar);
    }

    /**
     * 显示等待tip
     *
     * @param networkParam
     */
    @Override
    public void onNetStart(NetworkParam networkParam) throws WindowManager.BadTokenException {
        // Only blocking requests show a progress dialog; other requests run without UI.
        if (networkParam.block) {
            onShowProgress(networkParam);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
    }
    @Override
    public void onCacheHit(NetworkParam networkParam) {
    }

    /**
     * 隐藏等待Tip
     *
     * @param networkParam
     */
    @Override
    public void onNetEnd(NetworkParam networkParam) {
        if (networkParam.block) {
            onCloseProgress(networkParam);
        }

    }

    /**
     * 请求网络错误
     *
     * @param networkParam
     */
    @Override
    public void onNetError(final NetworkParam networkParam) {
        // Nothing is shown when the fragment is detached, since getContext returns the possibly
        // null activity.
        if (getContext() == null) {
            return;
        }

        if (networkParam.block) {
            // An errCode of -2 selects the network error text, and any other code selects the
            // service error text. Retry restarts the same NetworkParam, so onNetStart runs again
            // and reopens the progress dialog.
            new AlertDialog.Builder(getContext()).setTitle(R.string.pub_imsdk_notice)
                    .setMessage(networkParam.errCode == -2 ? R.string.pub_imsdk_net_network_error : R.string.pub_imsdk_net_service_error)
                    .setPositiveButton(R.string.pub_imsdk_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Request.startRequest(taskCallback, networkParam);
                        }
                    }).setNegativeButton(R.string.pub_imsdk_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
            // Closes the progress dialog after the alert is up, using the same merge rules as a
            // normal end.
            onCloseProgress(networkParam);
        }
    }

    /**
     * 请求取消
     *
     * @param networkParam
     */
    @Override
    public void onNetCancel(final NetworkParam networkParam) {
        if (networkParam.block) {
            onCloseProgress(networkParam);
        }
    }

    /**
     * Picks the dialog tag. For example, with mergeServiceMapList [A, B], requests A and B both
     * use MERGED_TAG, so B finds A's dialog and only updates its message, cancelability and cancel
     * listener. Other requests get a dialog tagged with their own toString.
     */
    public void onShowProgress(final NetworkParam networkParam) {
        String tag = null;
        if (mergeServiceMapList != null && mergeServiceMapList.contains(networkParam.key)) {
            tag = MERGED_TAG;
        } else {
            tag = networkParam.toString();
        }
        // The field always ends up holding the dialog that was last shown or updated.
        progressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(tag);
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the running request and then goes through
                // onNetCancel, which closes the dialog by tag.
                networkParam.conductor.cancel();
                onNetCancel(networkParam);
            }
        };
        if (progressDialog == null) {
            progressDialog = QProgressDialogFragment.newInstance(networkParam.progressMessage, networkParam.cancelAble,
                    onCancelListener);
            progressDialog.show(getFragmentManager(), tag);
        }else {
            progressDialog.setMessage(networkParam.progressMessage);
            progressDialog.setCancelable(networkParam.cancelAble);
            // The old listener is replaced, so cancelling a shared dialog cancels only the most
            // recent request.
            progressDialog.setCancelListener(onCancelListener);
        }
    }

    /**
     * Tracing list [A, B]: if A ends with bstatus.code 0 the shared dialog stays open for B. If A
     * ends with no result or a non-zero code, the dialog closes but the list is kept. When B ends,
     * the dialog closes and the list is cleared, so later requests go back to their own tags.
     */
    public void onCloseProgress(final NetworkParam networkParam) {
        // 被合并
        if (mergeServiceMapList != null) {
            for (int i = 0; i < mergeServiceMapList.size(); ++i) {
                IServiceMap ISM = mergeServiceMapList.get(i);
                // Keys are matched by reference here, while onShowProgress matches them with
                // contains.
                if (networkParam.key == ISM) {
                    if (i == mergeServiceMapList.size() - 1) {
                        onCloseProgress(MERGED_TAG);
                        mergeServiceMapList = null;
                    } else {
                        if (networkParam.result == null || networkParam.result.bstatus.code != 0) {
                            onCloseProgress(MERGED_TAG);
                        }
                    }
                    return;
                }
            }
        }
        // Requests that are not merged close only the dialog tagged with their own toString.
        onCloseProgress(networkParam.toString());
    }

    public void onCloseProgress(String tag) {
        QLog.i("onCloseProgress : message = " + tag);
        QProgressDialogFragment f = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(tag);
        QLog.i("onCloseProgress : progressDialog = " + f);
        if (f != null) {
            // Any exception from dismiss is logged and swallowed.
            try {
                f.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * The view is made focusable and focused at once, but the keyboard is only requested after 498
     * ms on mHandler. onDestroy removes that runnable if it is still pending.
     */
    public void openSoftinput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 弹出软键盘
        mHandler.postDelayed(new Runnable() {
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 498);
    }

    public void showToast(String msg) {
        if (getContext() == null) {
            return;
        }
        // Does nothing when detached, so a call after the activity is gone is ignored.
        Tuski.makeText(getContext(), msg, 3500).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void qShowAlertMessage(int title, String msg) {
        qShowAlertMessage(getString(title), msg);
    }

    public void qShowAlertMessage(String title, String msg) {
        // Does nothing when detached. Its only button sits in the negative slot and just dismisses
        // the dialog.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
                .setNegativeButton(R.string.pub_imsdk_confirm, null)
                .show();
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    /**
     * Extras are copied only when a bundle is given; the intent targets cls inside the hosting
     * activity's package.
     */
    public void qStartActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    public void qStartActivityForResult(Class<? extends Activity> cls,
            Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Result and finish happen only while the fragment is added; otherwise the intent is dropped.
     */
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if(isAdded()){
            getActivity().setResult(resultCode, intent);
            getActivity().finish();
        }
    }

    /**
     * Overridden to return the hosting Activity, so every getContext call in this class is null
     * while the fragment is detached. The null checks above guard against that.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * 打开浏览器
     *
     * @param url 地址
     */
    public void qOpenWebView(String url) {
        qOpenWebView(url, null);
    }

    /**
     * 打开浏览器
     *
     * @param url   地址
     * @param title 标题
     */
    public void qOpenWebView(String url, String title) {
        // Unlike the three-argument overload, this one has no null check on url. A URL whose
        // scheme equals the app scheme, compared ignoring case, is dispatched as is. Any other
        // URL, including one with no scheme, is wrapped: {"url": url} is serialised, UTF-8
        // URL-encoded and sent as the params of the browser scheme URL. The title goes into the
        // extras in both cases.
        Uri uri = Uri.parse(url);
        Bundle extras = new Bundle();
        extras.putString("title", title);

        if (GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(this, url, extras);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("url", url);
                SchemeDispatcher.sendScheme(this, "http://browser.app.example/get/nativeJs?params="
                        + URLEncoder.encode(params.toString(), "utf-8"), extras);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    /**
     * 打开浏览器
     *
     * @param url      地址
     * @param title    标题
     * @param openType 方式
     */
    public void qOpenWebView(String url, String title, int openType) {
        // A null URL is ignored, and an openType outside the four constants does nothing.
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        Bundle extras = new Bundle();
        extras.putString("title", title);
        switch (openType) {
            case OPEN_TYPE_VACATION_WEBVIEW:
                // The URL is sent as is, without the title extras.
                SchemeDispatcher.sendScheme(this, url);
                break;
            case OPEN_TYPE_SYSTEM_BROWSER:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case OPEN_TYPE_PUBLIC_BROWSER:
                try {
                    JSONObject params = new JSONObject();
                    params.put("url", url);
                    SchemeDispatcher.sendScheme(this, "http://browser.app.example/get/nativeJs?params="
                            + URLEncoder.encode(params.toString(), "utf-8"), extras);
                } catch (Exception e) {
                    QLog.e(e);
                }
                break;
            case OPEN_TYPE_SCHEME:
                // Only URLs with the app scheme are dispatched; any other URL is dropped.
                if (GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
                    SchemeDispatcher.sendScheme(this, url, extras);
                } else {
                    return;
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    
    /**
     * Sets the result and then goes through the activity's back handling instead of finishing it
     * directly. Failures, such as a detached fragment, are logged.
     */
    protected void backWithResult(int resultCode, Intent handledData) {
        try {
            getActivity().setResult(resultCode, handledData);
            getActivity().onBackPressed();
        } catch (Exception e) {
            QLog.e(TAG,e);
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    public LinearLayout getMRoot() {
        return mRoot;
    }

    public void setTitleText(String title) {
        // Does nothing until onCreateViewWithTitleBar has created the bar; otherwise it also makes
        // a hidden bar visible.
        if (mTitleBar != null) {
            LogUtil.e(TAG,title);
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setTitle(title);
        }
    }

    /**
     * On confirm, the dialog refocuses the field, trims its text, moves the cursor to the end and
     * shows the keyboard. With a null editText the button only dismisses the dialog.
     */
    public void showErrorTip(final EditText editText, final String errorTip) {
        new com.lantalio.framework.view.AlertDialog.Builder(getActivity()).setTitle(R.string.pub_imsdk_notice)
                .setMessage(errorTip).setPositiveButton(R.string.pub_imsdk_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (editText != null) {
                                    editText.requestFocus(View.FOCUS_RIGHT);
                                    String content = editText.getText().toString().trim();
                                    editText.setText(content);
                                    editText.setSelection(editText.getText().length());
                                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(editText, 0);
                                }
                            }
                        }).create().show();
    }
}
