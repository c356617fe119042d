/*
 * A base fragment that keeps its argument bundle across recreation, inflates a subclass layout and
 * runs the subclass's view-setup hooks once the activity exists. It loads data the first time it
 * becomes visible with a live view, and again on each later visible hint. It is its own network
 * listener through a PatchTaskCallback built in onCreate. Blocking requests get a progress dialog
 * tagged by the request, or one shared tag for merged service keys, which is dismissed on end or
 * cancel. Helpers start activities, return results, hide the keyboard, and show toasts and alerts
 * only while the host activity is alive.
 */
package com.lantalio.atom.uc.access.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class UCParentFragment extends QFragment implements View.OnClickListener, NetworkListener {

    /**
     * Wraps this fragment as the NetworkListener for requests. It is created in onCreate, so no
     * request may be started before that, and it is handed to ChiefGuard in onDestroy.
     */
    protected PatchTaskCallback taskCallback;
    /**
     * Holds the arguments on first creation or the saved state on recreation, and is never null
     * after onCreate. Values put here are written back in onSaveInstanceState, so they survive
     * recreation.
     */
    protected Bundle myBundle;
    private View view;

    /**
     * Ordered service keys whose blocking requests share one dialog tagged MERGED_TAG. It is null
     * when no merge is active.
     */
    protected ArrayList<IServiceMap> mergeServiceMapList;

    public static final String  MERGED_TAG                = "MERGED_DIALOG_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskCallback = new PatchTaskCallback(this);

        // A null saved state means a fresh creation, so the arguments are the source. Otherwise
        // the saved copy of myBundle is used.
        if (savedInstanceState == null) {
            myBundle = getArguments();
        } else {
            myBundle = savedInstanceState;
        }

        if (myBundle == null) {
            myBundle = new Bundle();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Copying every entry into outState is what lets onCreate read them back from
        // savedInstanceState.
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the subclass's setContentView resource id. It is not attached to
        // the container, because the fragment manager adds the returned view itself.
        view = inflater.inflate(setContentView(), container, false);
        return view;
    }

    /**
     * Stays true until userFirstVisibleHint has run once. Both setUserVisibleHint and onResume
     * check and clear it, so the first-load hook fires only once, whichever of them sees a live
     * view first.
     */
    protected boolean mIsUserFirstVisibleHint = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //对用户可见是，这个方法和onResume的生命周期回调顺序是： 先setUserVisibleHint,然后再onResume, 所以直接用getUserVisibleHint()判断就可以了
        if (isVisibleToUser && getView() != null && isViewAttached()) {
            // If the hint arrives before the view exists, nothing runs here and onResume performs
            // the first load instead.
            if (mIsUserFirstVisibleHint) {
                mIsUserFirstVisibleHint = false;
                userFirstVisibleHint();
                return;
            }
            // Later hints to visible call the every-time hook. By default both hooks call
            // startLoadData, so without overrides data reloads on each time the fragment becomes
            // visible.
            userEveryTimeVisibleHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a hint that arrived while getView was still null. getUserVisibleHint still
        // reports it, so the first load happens on resume.
        if (mIsUserFirstVisibleHint && getUserVisibleHint() && getView() != null && isViewAttached()) {
            mIsUserFirstVisibleHint = false;
            userFirstVisibleHint();
        }
    }

    protected void userFirstVisibleHint() {
        startLoadData();
    }

    protected void userEveryTimeVisibleHint() {
        startLoadData();
    }

    protected View getContentView() {
        return view;
    }

    /**
     * Only valid after onCreateView. Before that getContentView returns null and the call throws a
     * NullPointerException.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    protected abstract int setContentView();

    protected abstract void findView();

    protected abstract void setUpView();

    protected abstract void addListener();

    protected abstract void startLoadData();

    protected void stopLoad() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is inflated, so findView can use findViewById. The order is lookup,
        // then configuration, then listeners.
        findView();
        setUpView();
        addListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hands this fragment's callback and the force flag to ChiefGuard before the fragment is
        // destroyed. Subclasses change the flag by overriding forceCancelOnDestroy.
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, forceCancelOnDestroy());
        super.onDestroy();
    }

    protected boolean forceCancelOnDestroy() {
        return true;
    }

    /**
     * Returns the hosting Activity, which is null while the fragment is detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * 判断界面是否还有效（没有finish之类的）
     */
    public boolean isViewAttached() {
        // False when the fragment is detached or the activity is finishing. The network callbacks,
        // toasts and alerts all check it before touching the UI.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        if (!isViewAttached() || param == null) {
            return;
        }

        // Only blocking requests get a progress dialog. Non-blocking ones run without UI feedback
        // here.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (!isViewAttached() || param == null) {
            return;
        }

        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onCacheHit(NetworkParam param) {

    }

    public void retry(NetworkParam param) {
        // Restarts the same parameters through the same callback, so the retried request reports
        // back to this fragment.
        Request.startRequest(taskCallback, param);
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // An errCode of -2 goes to the showNetError hook, which does nothing by default. An
        // errCode of -1 shows the service-error toast, and any other code does nothing here.
        if (!isViewAttached()) {
            return;
        }
        // 继续显示之前的界面

        if (param.errCode == -2) {
            showNetError(param);
        } else if (param.errCode == -1) {
            showToast(R.string.atom_uc_ac_service_error_msg);
        }
    }

    protected void showNetError(final NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (!isViewAttached() || param == null) {
            return;
        }
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
        if (!isViewAttached() || param == null) {
            return;
        }

        // Also reached from the progress dialog's cancel listener, so cancelling the dialog closes
        // it through the same path as a request end.
        if (param.block) {
            onCloseProgress(param);
        }

    }

    public void addMergeServiceMap(IServiceMap... iServiceMaps) {
        // Each call replaces the previous list rather than appending to it. With no arguments the
        // list is left empty but non-null.
        mergeServiceMapList = new ArrayList<>(3);
        if (!ArrayUtils.isEmpty(iServiceMaps)) {
            mergeServiceMapList.addAll(Arrays.asList(iServiceMaps));
        }
    }


    public void onShowProgress(final NetworkParam param) {
        String dialogTag = param.toString();
        // Requests whose key is in the merge list share one dialog tag, so a chain of merged calls
        // shows a single dialog.
        if (mergeServiceMapList != null && mergeServiceMapList.contains(param.key)) {
            dialogTag = MERGED_TAG;
        }
        // An existing dialog with the same tag is reused and updated with the new message,
        // cancelability and listener instead of stacking a second dialog. The progressDialog field
        // is overwritten on every call.
        progressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(dialogTag);
        DialogInterface.OnCancelListener dialogClickListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // Cancelling the dialog stops the request through its conductor, then runs the
                // cancel callback, which closes the dialog.
                param.conductor.cancel();
                onNetCancel(param);
            }

        };
        if (progressDialog == null) {
            progressDialog = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, dialogClickListener);
            progressDialog.show(getFragmentManager(), dialogTag);
        } else {
            progressDialog.setMessage(param.progressMessage);
            progressDialog.setCancelable(param.cancelAble);
            progressDialog.setCancelListener(dialogClickListener);
        }
    }

    protected QProgressDialogFragment progressDialog;

    public void onCloseProgress(final NetworkParam param) {
        // For a merged key, the shared dialog closes only when the last key in the list ends, and
        // the list is then cleared. An earlier key closes it only if its result is missing or its
        // bstatus code is non-zero. Example with keys [A, B, C]: A ending with code 0 keeps the
        // dialog up, B failing closes it, and C ending closes it and nulls the list.
        if (mergeServiceMapList != null) {
            for (int index = 0; index < mergeServiceMapList.size(); index++) {
                IServiceMap iServiceMap = mergeServiceMapList.get(index);
                if (param.key == iServiceMap) {
                    if (index == mergeServiceMapList.size() - 1) {
                        onCloseProgress(MERGED_TAG);
                        mergeServiceMapList = null;
                    } else if (param.result == null || param.result.bstatus.code != 0) {
                        onCloseProgress(MERGED_TAG);
                    }
                    return;
                }
            }
        }
        // Keys outside any merge close the dialog tagged with param.toString(), the same tag
        // onShowProgress gave it.
        onCloseProgress(param.toString());
    }

    public void onCloseProgress(String dialogTag) {
        FragmentManager fm = getFragmentManager();
        // The fragment manager is null when the fragment is not attached, and there is then no
        // dialog to close.
        if (fm == null) {
            return;
        }

        QProgressDialogFragment dialog = (QProgressDialogFragment) fm.findFragmentByTag(dialogTag);

        if (dialog != null) {
            // Any exception thrown by dismiss is logged instead of propagated to the network
            // callback.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void qStartActivity(Class<? extends Activity> cls) {
        qStartActivity(cls, null);
    }

    public void qStartActivity(Class<? extends Activity> cls, Bundle param) {
        Intent intent = new Intent();
        if (param != null) {
            intent.putExtras(param);
        }
        // The target class is resolved against the hosting activity, so this needs an attached
        // fragment.
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * The resultCode argument is passed as the request code, so onActivityResult receives it as
     * requestCode.
     */
    public void qStartActivityForResult(Class<? extends Activity> cls, Bundle params,
                                        int resultCode) {
        Intent intent = new Intent();
        if (params != null) {
            intent.putExtras(params);
        }
        intent.setClass(getActivity(), cls);
        startActivityForResult(intent, resultCode);
    }

    public void qStartActivityForResultFlags(Class<? extends Activity> cls,
                                             Bundle params, int resultCode, int flags) {
        Intent intent = new Intent();
        if (params != null) {
            intent.putExtras(params);
        }
        intent.setClass(getActivity(), cls);
        // The given flags are added to the new intent, which starts with none.
        intent.addFlags(flags);

        startActivityForResult(intent, resultCode);
    }

    /**
     * The optional params travel back as extras of the result intent. The keyboard is hidden
     * first, then the hosting activity is given the result and finished.
     */
    public void qBackForResult(int backResultCode, Bundle params) {
        Intent intent = new Intent();
        if (params != null) {
            intent.putExtras(params);
        }
        hideSoftInput();
        getActivity().setResult(backResultCode, intent);
        getActivity().finish();
    }

    public void hideSoftInput() {
        try {
            // Every exception is ignored. For example, with no focused view getCurrentFocus is
            // null, and the resulting NullPointerException simply leaves the keyboard as it is.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * 自动判断是否Activity已经有效，toast提示，不需要自己调用isViewAttached
     */
    public void showToast(final String message) {
        if (!isViewAttached()) {
            return;
        }
        ToastUtils.showToastText(message);
    }

    /**
     * 自动判断是否Activity已经有效，toast提示，不需要自己调用isViewAttached
     */
    public void showToast(@StringRes final int resId) {
        if (!isViewAttached()) {
            return;
        }
        ToastUtils.showToast(resId);
    }

    protected void alertMessage(final String title, final String message, final String confirmText
            , DialogInterface.OnClickListener confirmListener
            , final String canceText, DialogInterface.OnClickListener cancelListener) {
        // The alert is shown only when a title or a message is present. It cannot be cancelled
        // with back or an outside touch, so one of its buttons must close it.
        if (!isViewAttached() || (CommonUtils.isEmpty(title) && CommonUtils.isEmpty(message))) {
            return;
        }
        new AlertViewDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(canceText, cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

    protected void alertTitle(final String message) {
        // The message becomes the dialog title, with a single confirm button that just dismisses.
        if (!isViewAttached() || !CommonUtils.isNotEmpty(message)) {
            return;
        }
        alertMessage(message, null, QApplication.getContext().getString(R.string.atom_uc_ac_confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    protected void alertMessage(final String message) {
        // Shows the message with no title and a single confirm button that just dismisses.
        if (!isViewAttached() || !CommonUtils.isNotEmpty(message)) {
            return;
        }
        alertMessage(null, message, QApplication.getContext().getString(R.string.atom_uc_ac_confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    protected void alertMessage(final String title, final String message) {
        // The title may be empty, but an empty message skips the alert.
        if (!isViewAttached() || !CommonUtils.isNotEmpty(message)) {
            return;
        }
        alertMessage(title, message, QApplication.getContext().getString(R.string.atom_uc_ac_confirm)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    /**
     * Does nothing by default. Subclasses override it for views registered with this fragment as
     * their click listener.
     */
    @Override
    public void onClick(View v) {

    }

}
