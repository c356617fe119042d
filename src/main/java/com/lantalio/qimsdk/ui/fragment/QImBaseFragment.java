/*
 * Provides shared behaviour for the SDK's fragments: a main-thread Handler, a state Bundle that
 * survives recreation, first-resume and show/hide hooks, an optional title bar placed above the
 * content, navigation and dialog helpers, and routing of activity results for nested fragments.
 * myBundle is chosen in onCreate from saved state, then arguments, then a new Bundle, and is
 * copied into outState on every save. Subclasses therefore persist values by writing into it
 * before calling super.onSaveInstanceState. They add behaviour by overriding the empty hooks. A
 * child QImBaseFragment's startActivityForResult passes through a QImBaseFragment parent, which
 * remembers the child and forwards the result back to it.
 */
package com.lantalio.qimsdk.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.ui.activity.QImBaseActivity;
import com.lantalio.qimsdk.views.titlebar.QImTitleBar;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;

public abstract class QImBaseFragment extends QFragment implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Created in onCreate with the callback from genCallback. That callback is null by default, so
     * messages reach only the Handler's own handleMessage. All pending work is removed in
     * onDestroy.
     */
    protected Handler mHandler;
    /**
     * Never null after onCreate. Holds every value that must survive recreation, including the
     * first-resume flag.
     */
    protected Bundle myBundle;

    public static final String WEBVIEW_TITLE = "title";

    protected QImTitleBar mTitleBar;
    /**
     * Mirrored in myBundle as "mIsFirstResume", so a recreated fragment does not treat its next
     * resume as the first.
     */
    private boolean firstResume = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(genCallback());
        // Saved state takes priority over arguments. A restored fragment reads the Bundle filled
        // by onSaveInstanceState, which already holds everything myBundle had.
        myBundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        firstResume = myBundle.getBoolean("mIsFirstResume", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps run once the view exists, so getView() in the styling step is non-null
        // whenever onCreateView returned a view.
        toInject();
        applyStatusBarStyle();
    }

    private void applyStatusBarStyle() {
        if (getView() != null) {
            getView().setFitsSystemWindows(true);
        }
        // From API 23 the status bar gets a white background plus a text colour call. Older
        // versions get only a black background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColor(getActivity(), Color.WHITE);
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColor(getActivity(), Color.BLACK);
        }
    }

    protected void toInject() {

    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Worked case: on the first resume the flag becomes false in both the field and myBundle,
        // and onFirstResume runs. After a save and restore, onCreate reads false, so the next
        // resume calls onRegularResume.
        if (firstResume) {
            firstResume = false;
            myBundle.putBoolean("mIsFirstResume", false);
            onFirstResume();
        } else {
            onRegularResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            // Copied before super, so the saved state contains every value stored in myBundle.
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Stacks a title bar above the inflated content in a vertical LinearLayout and returns that
     * layout as the fragment's view. The content is inflated against the new layout so it gets
     * LinearLayout params. The bar starts GONE and appears only after setTitleBar or setTitle.
     */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutRes) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new QImTitleBar(getActivity());
        layout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(inflater.inflate(layoutRes, layout, false), LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mTitleBar.setVisibility(View.GONE);
        // Default back action: hands back handling to the activity, and is skipped when the
        // fragment is detached.
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return layout;
    }

    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutRes,
                                            ViewGroup.LayoutParams layoutParams) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new QImTitleBar(getActivity());
        layout.addView(mTitleBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is applied to both the content and the outer layout.
        layout.addView(inflater.inflate(layoutRes, layout, false), layoutParams);
        layout.setLayoutParams(layoutParams);
        mTitleBar.setVisibility(View.GONE);
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return layout;
    }

    public void setTitleBar(String title, boolean showBack, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem centerItem = new QImTitleBarCenterItem(getActivity());
        centerItem.setContent(title);
        centerItem.requestRelayout();
        // Both short overloads build a centre item and delegate to the full setTitleBar with no
        // left items and no custom back listener.
        setTitleBar(centerItem, null, showBack, null, rightItems);
    }

    public void setTitleBar(View view, boolean showBack, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem centerItem = new QImTitleBarCenterItem(getContext(), 1);
        centerItem.setCustomView(view);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, showBack, null, rightItems);
    }

    /**
     * 设置TitleBar
     */
    public void setTitleBar(QImTitleBarCenterItem centerItem, QImTitleBarItem[] leftItem, boolean showBack,
                            View.OnClickListener backListener,
                            QImTitleBarItem... rightItems) {
        // Precondition: the view was built with onCreateViewWithTitleBar, because mTitleBar is
        // assigned nowhere else.
        mTitleBar.setTitleBar(showBack, leftItem, centerItem, rightItems);
        // A null listener keeps the default back action installed when the bar was created.
        if (backListener != null) {
            mTitleBar.setBackButtonClickListener(backListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitleBar.setTitle(title);
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public QImTitleBar getTitleBar() {
        return mTitleBar;
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void qStartActivity(Class<? extends Activity> toClass) {
        qStartActivity(toClass, null);
    }

    public void qStartActivity(Class<? extends Activity> toClass, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), toClass);
        startActivity(intent);
    }

    public void qStartActivityForResult(Class<? extends Activity> toClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), toClass);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到上个页面
     */
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Sets the result on the hosting activity and finishes it, ending the whole activity
        // rather than only this fragment. getActivity must be non-null.
        getActivity().setResult(resultCode, intent);
        getActivity().finish();
    }

    /**
     * 跳转到主页面或者回退到其他页面
     */
    public void qBackToActivity(Class<? extends Activity> toClass, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(getActivity(), toClass);
        // CLEAR_TOP with SINGLE_TOP: if the target already runs in the task, the activities above
        // it are closed and the existing instance receives the intent instead of a new one being
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 启动别的activity
     */
    public void qStartActivity(String uri, Bundle bundle) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (null == bundle) {
            bundle = new Bundle();
        }
        // A null bundle is replaced by a new one so the flag is always sent. Any value the caller
        // stored under this key is overwritten with false.
        bundle.putBoolean("noQuitConfirm", false);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 显示提示信息对话框
     */
    public void qShowAlertMessage(final int strMsgId, final String strMsg) {
        qShowAlertMessage(getString(strMsgId), strMsg);
    }

    /**
     * 显示提示信息对话框
     */
    public void qShowAlertMessage(String strTitle, String strMsg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // One negative button with no listener, which only closes the dialog.
        builder.setTitle(strTitle).setMessage(strMsg).setNegativeButton(R.string.pub_imsdk_sure, null).show();
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
        ToastCompat.showToast(toast);
    }

    @Override
    public QFragmentActivity getContext() {
        return (QFragmentActivity) getActivity();
    }

    public FragmentManager getV4FragmentManager() {
        return getFragmentManager();
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected Handler.Callback genCallback() {
        return null;
    }


    protected void onFirstResume() {

    }

    protected void onRegularResume() {

    }

    protected void onShow() {

    }

    protected void onHide() {

    }

    @Override
    public void onDestroy() {
        // Removes every pending callback and message, including runnables posted by subclasses,
        // before teardown continues.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        return false;
    }

    protected void showErrorTip(final EditText eto, int stringId) {
        showErrorTip(eto, getString(stringId));
    }

    public void showErrorTip(final EditText eto, String msg) {
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_imsdk_notice)
                .setMessage(msg).setPositiveButton(R.string.pub_imsdk_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After dismissal the field gets focus, its text is trimmed in place, the
                        // cursor moves to the end, and the soft keyboard is requested for it.
                        dialog.dismiss();
                        if (eto != null) {
                            eto.requestFocus(View.FOCUS_RIGHT);
                            String text = eto.getText().toString().trim();
                            eto.setText(text);
                            eto.setSelection(eto.getText().length());
                            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .showSoftInput(eto, 0);
                        }
                    }
                }).show();
    }

    /**
     * 悬浮提示语
     *
     */
    public PopupWindow showTipView(int layoutResID) {
        // Inflated with the application context and no parent, so the view gets no layout params
        // from a container.
        return showTipView(LayoutInflater.from(QApplication.getContext())
                .inflate(layoutResID, null));
    }

    public PopupWindow showTipView(View popView) {
        // Returns null when the host is not a QImBaseActivity, so callers must handle having no
        // popup.
        if (getActivity() instanceof QImBaseActivity) {
            return ((QImBaseActivity) getActivity()).showTipView(popView);
        }
        return null;
    }



    /**
     * The child that started the latest routed request. Only one is kept, so a second child
     * request made before the first result arrives replaces it.
     */
    private Fragment targetFragment;

    private void startActivityForResultOnParent(QImBaseFragment fragment, Intent intent, int requestCode) {

        targetFragment = fragment;
        // Only the low 16 bits are sent. For example, a child's code 70000 becomes 70000 & 0xFFFF
        // = 4464, and the same mask is applied when the result is forwarded. A code such as 1003
        // passes through unchanged.
        this.startActivityForResult(intent, requestCode & 0xFFFF);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Throws when detached, so activities can only be started while attached.
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        Fragment parentFragment = getParentFragment();
        // There are three routes. A QImBaseFragment parent records this child and starts the
        // activity itself. Any other parent is passed to the activity as the requesting fragment.
        // A top-level fragment starts it from itself.
        if (parentFragment != null) {
            if (parentFragment instanceof QImBaseFragment) {
                ((QImBaseFragment) parentFragment).startActivityForResultOnParent(this, intent, requestCode);
            } else {
                getActivity().startActivityFromFragment(getParentFragment(), intent, requestCode);
            }
        } else {
            getActivity().startActivityFromFragment(this, intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A stored target means the request came from a child. The result goes to that child with
        // the masked code, and the target is cleared so later results take the default path.
        if (targetFragment != null) {
            targetFragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
            targetFragment = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
