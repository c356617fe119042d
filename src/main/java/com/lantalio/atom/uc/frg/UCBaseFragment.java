/*
 * Abstract base fragment for UC screens that builds a vertical layout with a hidden title bar
 * above inflated content. It acts as its own network listener through a PatchTaskCallback, showing
 * and dismissing progress dialogs as blocking requests start, end or are cancelled. Requests whose
 * keys appear in mergedServiceMaps share one dialog tagged "MERGED_DIALOG_TAG" until the last
 * listed request ends. The rest are helpers for keyboard, toasts, dialogs, launching activities or
 * fragments with transition animations, dispatching schemes and calling customer service. onCreate
 * must run before the handler or callback are used, and onDestroy cancels pending posts and tasks.
 */
package com.lantalio.atom.uc.frg;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.common.view.TitleBar;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.pc.PhoneCall;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.R;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class UCBaseFragment extends QFragment implements View.OnClickListener, NetworkListener {

    /**
     * Taken from the saved state when present, otherwise from the fragment arguments; after
     * onCreate it is never null.
     */
    public Bundle args = null;

    protected QProgressDialogFragment progressDialog;

    protected TitleBar titleBar;

    protected PatchTaskCallback taskCallback;

    /**
     * Ordered list of request keys sharing one progress dialog; the last entry's completion closes
     * it. It is null when no merging is configured.
     */
    protected ArrayList<IServiceMap> mergedServiceMaps;

    /**
     * Created in onCreate without a callback and bound to the looper of the creating thread; it
     * only carries delayed runnables such as the keyboard request.
     */
    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps this fragment as the NetworkListener; the same instance is passed to
        // cancelTaskByCallback in onDestroy, so it must not be replaced.
        taskCallback = new PatchTaskCallback(this);
        handler = new Handler((Handler.Callback) null);
        args = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (args == null) {
            args = new Bundle();
        }
        // Unchecked cast; if the bundle lacks the key the list is null and every request gets its
        // own dialog.
        mergedServiceMaps = (ArrayList<IServiceMap>) args.getSerializable("mergeServiceMapList");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops pending runnables, such as the delayed keyboard request, so they do not run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Cancels tasks registered with this fragment's callback so their results never reach a
        // destroyed fragment.
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, true);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces any existing list rather than appending. With no maps passed the list stays empty,
     * so contains() never matches and each request falls back to its own dialog tag.
     */
    public void addMergeServiceMap(IServiceMap... serviceMaps) {
        mergedServiceMaps = new ArrayList<IServiceMap>(3);
        if (!ArrayUtils.isEmpty(serviceMaps)) {
            mergedServiceMaps.addAll(Arrays.asList(serviceMaps));
        }
    }

    // ==================================基础支持==========================================

    protected final View createLayoutWithTitleBar(LayoutInflater inflater, int layoutId) {
        // Returns null when detached, so callers must handle a null view.
        if (getActivity() == null) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(getActivity());
        linearLayout.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent; the layout params given to addView below decide its size.
        View layoutView = inflater.inflate(layoutId, null, false);
        linearLayout.addView(layoutView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Hidden until one of the showTitleBar methods runs; those methods need this method to
        // have run first, since titleBar is only assigned here.
        titleBar.setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * 设置标题栏
     */
    public final void showTitleBar(String text, TitleBarItem... rightItems) {
        TitleBarCenterItem nav = new TitleBarCenterItem(getActivity());
        nav.setContent(text);
        nav.requestRelayout();
        titleBar.setTitleBar(true, nav, rightItems);
        titleBar.setVisibility(View.VISIBLE);
    }

    public final void showTitleBarWithItems(String text, TitleBarItem[] leftItems, TitleBarItem... rightItems) {
        TitleBarCenterItem nav = new TitleBarCenterItem(getActivity());
        nav.setContent(text);
        nav.requestRelayout();
        titleBar.setTitleBar(false, leftItems, nav, rightItems);
        titleBar.setVisibility(View.VISIBLE);
    }

    // ===================================网络支持========================================
    @Override
    public void onNetStart(NetworkParam param) throws WindowManager.BadTokenException {
        if (getActivity() == null || param == null) {
            return;
        }
        // Non-blocking requests never show a dialog.
        if (param.block) {
            showNetProgress(param);
        }
    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (getActivity() == null || param == null) {
            return;
        }
        if (param.block) {
            dismissNetProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
        if (getActivity() == null || param == null) {
            return;
        }
        if (param.block) {
            dismissNetProgress(param);
        }
    }

    public void showNetProgress(final NetworkParam param) {
        String key = "MERGED_DIALOG_TAG";
        // Example: with mergedServiceMaps [A, B] and param.key B, the tag is "MERGED_DIALOG_TAG",
        // so B reuses the dialog opened for A; any other key uses param.toString() as a
        // per-request tag.
        if (mergedServiceMaps == null || !mergedServiceMaps.contains(param.key)) {
            key = param.toString();
        }

        // Reusing a dialog found under the same tag avoids stacking dialogs; an existing one takes
        // the latest request's message, cancelability and cancel listener.
        progressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(key);
        DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels the request's conductor and then runs onNetCancel,
                // which dismisses the dialog for blocking requests.
                param.conductor.cancel();
                onNetCancel(param);
            }
        };
        if (progressDialog == null) {
            progressDialog = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, cl);
            progressDialog.show(getFragmentManager(), key);
        } else {
            progressDialog.setMessage(param.progressMessage);
            progressDialog.setCancelable(param.cancelAble);
            progressDialog.setCancelListener(cl);
        }
    }

    public final void dismissNetProgress(final NetworkParam param) {
        boolean isMerge = mergedServiceMaps != null;
        if (isMerge) {
            for (int i = 0; i < mergedServiceMaps.size(); i++) {
                IServiceMap iServiceMap = mergedServiceMaps.get(i);
                // Matches by reference, while showNetProgress matches with contains(), which uses
                // equals.
                if (param.key == iServiceMap) {
                    // Example with list [A, B]: A ends with bstatus.code 0, so the dialog stays
                    // for B; B ends, so the dialog closes and the list is cleared. If A's result
                    // is null or its code is non-zero, the dialog closes early.
                    if (i == mergedServiceMaps.size() - 1) {
                        dismissProgressDialog("MERGED_DIALOG_TAG");
                        // Once cleared, later requests with these keys no longer merge and use
                        // per-request tags.
                        mergedServiceMaps = null;
                    } else if (param.result == null || param.result.bstatus.code != 0) {
                        dismissProgressDialog("MERGED_DIALOG_TAG");
                    }
                    return;
                }
            }
        }
        // Same per-request tag that showNetProgress uses for unmerged requests.
        dismissProgressDialog(param.toString());
    }

    public final void dismissProgressDialog(String key) {
        FragmentManager fm = getFragmentManager();
        // The fragment manager can be null when the fragment is not attached, in which case
        // nothing is dismissed.
        if (fm != null) {
            QProgressDialogFragment fragment = (QProgressDialogFragment) fm.findFragmentByTag(key);
            if (fragment != null) {
                try {
                    // Exceptions from dismiss are logged and swallowed so network callbacks never
                    // fail here.
                    fragment.dismiss();
                } catch (Exception e) {
                    QLog.e(e);
                }
            }
        }
    }

    // ==============================操作的简单封装====================================
    public final void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            // no activity or no focused view
        }
    }

    public final void focusAndShowKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // The keyboard request is posted 498 ms after requestFocus rather than shown immediately;
        // onDestroy removes it if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(editText, 0);
            }
        }, 498L);
    }

    public final void showToast(String text) {
        if (getActivity() == null) {
            return;
        }
        // Shown for 3500 ms; skipped when detached.
        Tuski.makeText(getActivity(), text, 3500L).show();
    }

    public final void showMessageDialogById(int titleId, String message) {
        showMessageDialog(getString(titleId), message);
    }

    public final void showMessageDialog(String title, String message) {
        if (getActivity() == null) {
            return;
        }
        // A single button labelled pub_pat_sure with a null listener only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.pub_pat_sure, null).show();
    }

    public final void openActivityForResult(Class<? extends Activity> target, Bundle bundle,
                                            int requestCode) {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.setClass(getActivity(), target);
        // Uses the fragment's startActivityForResult, so the result is delivered to this fragment.
        startActivityForResult(i, requestCode);
    }

    public final void openActivity(Class<? extends Activity> target, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.setClass(getActivity(), target);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Clears activities above the target and always uses request code 3.
        startActivityForResult(i, 3);
    }

    public void finishWithResult(int resultCode, Bundle bundle) {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        // Keyboard is hidden before the result is set and the activity finishes.
        hideKeyboard();
        getActivity().setResult(resultCode, i);
        getActivity().finish();
    }

    public final void openScheme(String url, String title) {
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // A null scheme, as in a relative URL, fails equalsIgnoreCase and takes the browser route.
        // Other URLs are wrapped as the JSON {"url": url}, UTF-8 URL-encoded into the params
        // query.
        if (GlobalEnv.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(this, url, bundle);
        } else {
            try {
                JSONObject pData = new JSONObject();
                pData.put("url", url);
                String wb = "http://browser.example/get/nativeJs?params="
                        + URLEncoder.encode(pData.toString(), "utf-8");
                SchemeDispatcher
                        .sendScheme(this, wb, bundle);
            } catch (Exception e) {
                // If building or encoding the wrapper fails, the error is logged and nothing is
                // dispatched.
                QLog.e(e);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // Hides the keyboard and returns the parent's decision on whether the press was consumed.
        return super.onBackPressed();
    }

    /**
     * 拨打客服热线
     */
    public final void callCustomerService() {
        if (getActivity() == null) {
            return;
        }
        // Number stored under "customer_service_phone", with the given default when absent.
        final String phone = UcStorage.getString("customer_service_phone", "12345");
        new AlertDialog.Builder(getActivity()).
                setTitle(getString(com.lantalio.atom.uc.R.string.atom_uc_make_call)).setMessage(phone).
                setPositiveButton(getString(com.lantalio.atom.uc.R.string.atom_uc_callBtn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Any Throwable from the call is treated as a missing call permission
                            // and shown as a toast; the dialog is dismissed either way.
                            PhoneCall.getInstance().processCall(getActivity(), phone);
                        } catch (Throwable e) {
                            showToast("请在安全设置里开启拨打电话权限！");
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(com.lantalio.atom.uc.R.string.atom_uc_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                show();
    }

    //打开fragment跳转
    public final void openFragmentForResult(Class<? extends QFragment> target, Bundle bundle,
                                            int requestCode) {
        startFragmentForResult(target, bundle, requestCode, false);
        // The fragment is opened first, then the enter-from-right transition (type 3) is applied.
        handleNavigation(3);
    }

    //打开Activity跳转
    public final void openActivityWithResultCode(Class<? extends Activity> target, Bundle bundle) {
        openActivityForResult(target, bundle, 2);
        // Request code 2 with the enter-from-bottom transition (type 1).
        handleNavigation(1);
    }

    public final void finishWithResultAndNavigate(int resultCode, Bundle bundle, int type) {
        finishWithResult(resultCode, bundle);
        // Type follows handleNavigation's codes; the transition runs after finish has been
        // requested.
        handleNavigation(type);

    }

    // type: 1 enter from bottom, 2 exit to bottom, 3 enter from right, 4 exit to right
    private void handleNavigation(int type) {
        if (null != getActivity()) {
            Activity a = getActivity();
            // When the activity is embedded in a parent activity, the transition is applied to the
            // parent; type values other than 1 to 4 do nothing.
            if (a.getParent() != null) {
                a = a.getParent();
            }
            switch (type) {
                case 1:
                    ActivityTransitionUtils.enterFromBottom(a);
                    break;
                case 2:
                    ActivityTransitionUtils.exitToBottom(a);
                    break;
                case 3:
                    ActivityTransitionUtils.enterFromRight(a);
                    break;
                case 4:
                    ActivityTransitionUtils.exitToRight(a);
                    break;
            }
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null whenever the fragment is detached.
        return getActivity();
    }
}
