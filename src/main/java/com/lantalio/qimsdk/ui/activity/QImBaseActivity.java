/*
 * Base activity for the IM screens: it wraps each screen's content in a FrameLayout holding a
 * vertical LinearLayout, with a title bar stacked above the content. The title bar starts hidden,
 * and every setTitleBar overload builds a center item and ends in the five-argument overload,
 * which makes the bar visible. myBundle comes from the saved state or the intent extras and is
 * written back on save, along with blockTouch and mIsFirstResume. blockTouch is set when a screen
 * is launched for a result and cleared in onResume, and touches are swallowed in between. mHandler
 * is built in onCreate from genCallback(), runs the delayed keyboard and popup tasks, and is
 * emptied in onDestroy.
 */
package com.lantalio.qimsdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.views.image.ProfileUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.qimsdk.views.titlebar.QImTitleBar;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarCenterItem;
import com.lantalio.qimsdk.views.titlebar.QImTitleBarItem;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

/**
 * The listener interfaces get do-nothing defaults here: onClick is empty and the long-click and
 * item-long-click methods return false, so a subclass overrides only the ones it needs.
 */
public abstract class QImBaseActivity extends QFragmentActivity implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Set only in onCreate, so delayed helpers such as openSoftinput and showTipView must not run
     * before it. Every pending task is removed in onDestroy.
     */
    protected Handler mHandler;
    protected ViewGroup mRoot;
    protected QImTitleBar mTitleBar;
    /**
     * After onCreate this is never null: it holds the saved state, or else the intent extras, or
     * else an empty Bundle.
     */
    protected Bundle myBundle;
    protected UELog logger;
    public static final String WEBVIEW_TITLE = "title";
    public static final String INTENT_TO_ACTIVITY = "intent_to";
    public static final String EXTRA_FROM_ACTIVITY = "__FROM_ACTIVITY__";
    /**
     * While true, dispatchTouchEvent consumes every touch. Taps made after another screen is
     * launched for a result are dropped until this activity resumes again.
     */
    private boolean blockTouch;
    private boolean isDestoryed;
    /**
     * True only when onCreate received saved state. onResume clears it after the resume hooks have
     * run, so onFirstResume and onRegularResume can still read it.
     */
    protected boolean fromRestore = false;
    /**
     * Saved and restored through the bundle, so a recreated activity whose first resume already
     * happened goes to onRegularResume instead.
     */
    private boolean mIsFirstResume = true;
    protected Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = new UELog(getApplicationContext());
        storage = Storage.newStorage(getApplicationContext());
        if (null != savedInstanceState) {
            fromRestore = true;
        }
        // genCallback() returns null by default, which gives a plain Handler. A subclass overrides
        // it to receive messages.
        mHandler = new Handler(genCallback());
        // Saved state takes priority over the intent. On a fresh launch the intent extras become
        // myBundle.
        myBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        // Must run after myBundle is assigned, because fromActivityName reads from it. The name is
        // the one tagged by startActivityForResult or startActivityFromFragment, or null.
        logger.logIntent(fromActivityName(), getClass().getSimpleName());
        // A fresh intent normally lacks this key, so the default of true applies. A restored
        // activity gets the value it saved.
        mIsFirstResume = myBundle.getBoolean("mIsFirstResume", true);
        blockTouch = myBundle.getBoolean("blockTouch");
        // Called only for its effect; the returned instance is discarded.
        ImEnv.getInstance();
    }

    /**
     * Makes the root fit the system windows so content stays clear of the status bar. On API 23
     * and above the status bar is white and the text color is set with false. Below that the bar
     * is black.
     */
    private void fitBangScreen(View view) {
        view.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersiveStatusBarUtils.setStatusBarBgColor(this, Color.WHITE);
            ImmersiveStatusBarUtils.setStatusBarTextColor(this, false);
        } else {
            ImmersiveStatusBarUtils.setStatusBarBgColor(this, Color.BLACK);
        }
    }

    /**
     * Hook that a subclass may override; it returns true here.
     */
    protected boolean needLoginRequset() {
        return true;
    }

    /**
     * The vertical orientation is what stacks the title bar above the content view.
     */
    public ViewGroup genRootView() {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        return rootView;
    }

    public ViewGroup genRealRootView() {
        return new FrameLayout(this);
    }

    /**
     * Builds realRoot, then mRoot, then the title bar and the content view in that order, creating
     * a new mTitleBar on each call. The bar is always added and always left GONE here; only a
     * setTitleBar or search call makes it visible.
     */
    public void setContentView(View view, boolean isShowTitleBar) {
        ViewGroup realRoot = genRealRootView();
        mRoot = genRootView();
        mTitleBar = new QImTitleBar(this);
        // Added first, so it sits above the content and wraps its own height.
        mRoot.addView(mTitleBar, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRoot.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        realRoot.addView(mRoot, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Goes to super because the overridden single-argument setContentView would route back
        // into these overloads.
        super.setContentView(realRoot);
        mTitleBar.setVisibility(View.GONE);
        fitBangScreen(realRoot);
    }

    public void setContentView(int layoutId, boolean isShowTitleBar) {
        // Inflating with a null parent drops the layout root's own layout params. The addView call
        // in the overload above supplies MATCH_PARENT in both directions instead.
        View rootView = getLayoutInflater().inflate(layoutId, null);
        setContentView(rootView, isShowTitleBar);
    }

    /**
     * Uses the platform layout with no wrapper, so no title bar is created. Title methods without
     * a null check need the wrapped form to have run first.
     */
    public void setContentViewStandard(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Routes the standard call through the wrapper, so every plain setContentView gets the hidden
     * title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }


    /**
     * Sizes the custom center view to WRAP_CONTENT in both directions.
     */
    public void setTitleBar(View customView, boolean showBackButton, QImTitleBarItem... rightItems) {
        setTitleBar(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, customView, showBackButton, rightItems);
    }

    public void setTitleBar(int width, int height, View customView, boolean showBackButton, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem customeCenterItem = new QImTitleBarCenterItem(this, 1);
        customeCenterItem.setCustomView(customView);
        customeCenterItem.requestRelayout(width, height);
        setTitleBar(customeCenterItem, null, showBackButton, null, rightItems);
    }

    /**
     * Same as the sized overload, but it uses the default relayout and can install a back-button
     * listener.
     */
    public void setTitleBar(View customView, boolean showBackButton, View.OnClickListener backBtnListener, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem customeCenterItem = new QImTitleBarCenterItem(this, 1);
        customeCenterItem.setCustomView(customView);
        customeCenterItem.requestRelayout();
        setTitleBar(customeCenterItem, null, showBackButton, backBtnListener, rightItems);
    }


    public void setTitleBar(View customView, boolean showBackButton, QImTitleBarItem[] leftItems, View.OnClickListener backBtnListener, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem customeCenterItem = new QImTitleBarCenterItem(this, 1);
        customeCenterItem.setCustomView(customView);
        customeCenterItem.requestRelayout();
        setTitleBar(customeCenterItem, leftItems, showBackButton, backBtnListener, rightItems);
    }

    /**
     * Shows the bar with an empty title.
     */
    public void setTitleBar(boolean showBackButton, QImTitleBarItem... rightItems) {
        setTitleBar("", showBackButton, rightItems);
    }

    public void setTitleBar(String title, boolean showBackButton, QImTitleBarItem... rightItems) {
        setTitleBar(title, showBackButton, null, rightItems);
    }

    public void setTitleBar(String title, boolean showBackButton, View.OnClickListener backBtnListener, QImTitleBarItem... rightItems) {
        QImTitleBarCenterItem centerItem = new QImTitleBarCenterItem(this);
        centerItem.setContent(title);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, showBackButton, backBtnListener, rightItems);

    }

    /**
     * Every setTitleBar overload ends here. A null backBtnListener leaves the bar's current back
     * handling in place; otherwise the listener replaces it. The bar is made visible last.
     */
    public void setTitleBar(QImTitleBarCenterItem centerItem, QImTitleBarItem[] leftItems, boolean showBackButton, View.OnClickListener backBtnListener, QImTitleBarItem... rightItems) {
        mTitleBar.setTitleBar(showBackButton, leftItems, centerItem, rightItems);
        if (backBtnListener != null) {
            mTitleBar.setBackButtonClickListener(backBtnListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Null-guarded because mTitleBar exists only after the wrapped setContentView.
     */
    public void setTitleText(String str) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(str);
        }
    }

    /**
     * Puts a round avatar in the title center. The 23 dp corner radius is half of the 46 dp square
     * set below, so the image shows as a circle. A null or empty URL shows the local default
     * image; otherwise the URL loads with that image as its placeholder.
     */
    public void setTitleIcon(String avatar) {
        QImTitleBarCenterItem customeCenterItem = new QImTitleBarCenterItem(this, 1);
        RoundedImageView imageView = new RoundedImageView(this);
        imageView.getShader().setRadius(QImBitmapHelper.dip2px(23.0F));
        imageView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_session_info_bg));
        imageView.setBorderWidth(2);
        customeCenterItem.setCustomView(imageView);
        if (!TextUtils.isEmpty(avatar)) {
            ProfileUtils.imageLoadByUrlWithPlaceHolder(avatar, imageView,
                    R.drawable.pub_imsdk_default_title_image);
        } else {
            imageView.setLocalImageResource(R.drawable.pub_imsdk_default_title_image);
        }
        if (mTitleBar != null) {
            mTitleBar.setTitle(customeCenterItem);
        }
        // The size is applied after the item is given to the bar.
        customeCenterItem.requestRelayout(QImBitmapHelper.dip2px(46.0F), QImBitmapHelper.dip2px(46.0F));
    }

    /**
     * No null check: the wrapped setContentView must have run first.
     */
    public void setSmallTitle(String title) {
        mTitleBar.setSmallTitle(title);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    /**
     * Shows the bar in search mode and returns its search button. setTitleBarForSearch2 does the
     * same but returns the whole bar.
     */
    public Button setTitleBarForSearch(View.OnClickListener listener, boolean hideSearch, boolean sticky) {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleBarForSearch(listener, hideSearch, sticky);
        return mTitleBar.getBtnSearch();
    }

    public QImTitleBar setTitleBarForSearch2(View.OnClickListener listener, boolean hideSearch, boolean sticky) {
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleBarForSearch(listener, hideSearch, sticky);
        return mTitleBar;
    }

    public void setTitleBarVisibility(int visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibility);
        }
    }


    /**
     * The focus request happens at once, and the keyboard is asked for 498 ms later through
     * mHandler. The delay gives the focus change time to take effect first.
     */
    public void openSoftinput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) editText.getContext().getSystemService(
                        INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            }
        }, 498);
    }

    public void showToast(String str, long l) {
        Toast toast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
        ToastCompat.showToast(toast);
    }

    /**
     * Short toast shown through ToastCompat. The two-argument overload behaves the same way.
     */
    public void showToast(String str) {
        Toast toast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
        ToastCompat.showToast(toast);
    }

    /**
     * Same short toast, centered on the screen.
     */
    public void showToastCenter(String str) {
        Toast toast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ToastCompat.showToast(toast);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * myBundle is copied in first, so the intent extras, including the caller tag, survive
     * recreation. The two flags are written after super, so they overwrite any same-named keys
     * copied from myBundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
        outState.putBoolean("blockTouch", blockTouch);
        outState.putBoolean("mIsFirstResume", mIsFirstResume);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Tags the target with this class's simple name, which the target logs in onCreate through
        // fromActivityName.
        intent.putExtra(EXTRA_FROM_ACTIVITY, this.getClass().getSimpleName());
        super.startActivityForResult(intent, requestCode);
        // Set after the launch, blocking touches until onResume clears the flag.
        blockTouch = true;
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        intent.putExtra(EXTRA_FROM_ACTIVITY, this.getClass().getSimpleName());
        super.startActivityFromFragment(fragment, intent, requestCode);
        blockTouch = true;
    }

    /**
     * Returning true while blocked marks the touch as handled without delivering it. An
     * IllegalArgumentException from normal dispatch is logged, and the touch is reported as
     * unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (blockTouch) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            QLog.e(e);
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The hook runs before fromRestore is reset, so the hooks see the restore state. Touches
        // are unblocked only after the hook has run.
        super.onResume();
        if (mIsFirstResume) {
            onFirstResume();
            mIsFirstResume = false;
        } else {
            onRegularResume();
        }
        ((FrameLayout) getWindow().findViewById(android.R.id.content)).setForegroundGravity(Gravity.FILL);
        if (fromRestore) {
            fromRestore = false;
        }
        blockTouch = false;
        // Forces a reconnect when either check fails, that is, when logged out or disconnected.
        if (!ConnectionUtil.getInstance().isLoginStatus() || !ConnectionUtil.getInstance().isConnected()) {
            ConnectionUtil.getInstance().reConnectionForce();
        }
    }

    protected void onFirstResume() {
    }

    protected void onRegularResume() {
    }

    @Override
    public void finish() {
        super.finish();
        // getCurrentFocus() is null when no view has focus. hideSoftInput catches and logs the
        // resulting exception.
        hideSoftInput();
    }

    public boolean isActivityDestory() {
        return isDestoryed;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super, so isActivityDestory() is already true during teardown.
        // Clearing the handler stops pending keyboard tasks and popup retries.
        isDestoryed = true;
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    public void qStartActivity(Class<? extends Activity> clazz) {
        qStartActivity(clazz, null);
    }

    /**
     * The extras are copied before the explicit target class is set. A null bundle simply sends no
     * extras.
     */
    public void qStartActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The result intent is never null, even with a null bundle. finish() then also hides the
     * keyboard.
     */
    public void qBackForResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * indent is parsed as a URI and opened with ACTION_VIEW. noQuitConfirm is always forced to
     * false, which also writes it into a bundle the caller passes in. CLEAR_TOP with SINGLE_TOP
     * reuses an existing matching activity in the task and finishes those above it.
     */
    public void qStartActivity(String indent, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(indent));
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("noQuitConfirm", false);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Explicit-class form of the same CLEAR_TOP and SINGLE_TOP launch, returning to an existing
     * instance of clazz when there is one.
     */
    public void qBackToActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void hideSoftInput() {
        try {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public PopupWindow showTipView(int layoutId) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view = mInflater.inflate(layoutId, null);
        return showTipView(view);
    }

    /**
     * Full-screen focusable popup. Showing it is deferred by 100 ms so the decor view has a window
     * token by then.
     */
    public PopupWindow showTipView(View view) {
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable(getResources()));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pw.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                } catch (WindowManager.BadTokenException e) {
                    // window not ready yet, retry later
                    QLog.w("poor phone");
                    // Posts the same runnable again, so it retries every 100 ms until the window
                    // accepts it or onDestroy clears the handler.
                    mHandler.postDelayed(this, 100);
                }
            }
        }, 100);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any finger lift dismisses the popup. Returning false still passes the touch on
                // to the popup content.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                    return false;
                }
                return false;
            }
        });

        return pw;
    }

    public void showErrorTip(final EditText editText, int msgId) {
        showErrorTip(editText, getString(msgId));
    }

    /**
     * The OK button re-focuses the field, trims its text, places the cursor at the end and shows
     * the keyboard. For example, "  ab " becomes "ab" with the selection at 2. A null editText
     * just closes the dialog.
     */
    public void showErrorTip(final EditText editText, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.pub_imsdk_notice)
                .setMessage(msg).setPositiveButton(R.string.pub_imsdk_sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (editText != null) {
                            editText.requestFocus(View.FOCUS_RIGHT);
                            String text = editText.getText().toString().trim();
                            editText.setText(text);
                            editText.setSelection(editText.getText()
                                    .length());
                            ((InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                        }
                    }
                }).create().show();
    }

    public FragmentManager getV4FragmentManager() {
        return getSupportFragmentManager();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Plain dispatch that skips both the blockTouch check and the exception catch.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Called once in onCreate to build mHandler.
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    /**
     * Recurses through nested groups, so every descendant view gets the same enabled state. v
     * itself is always set last, whether or not it is a group.
     */
    public void disableEnableControls(boolean enable, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) v;
            for (int i = 0; i < root.getChildCount(); i++) {
                View ic = root.getChildAt(i);
                if (ic instanceof ViewGroup) {
                    disableEnableControls(enable, ic);
                } else {
                    ic.setEnabled(enable);
                }
            }
        }
        v.setEnabled(enable);
    }

    /**
     * Instrumentation's synchronous key sending must not run on the main thread, so a new thread
     * is started for each call. Failures are only logged.
     */
    public static void simulateKey(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    QLog.e("Exception when sendKeyDownUpSync", e.toString());
                }
            }
        }.start();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * getCallingActivity() is null unless this activity was started for a result. The resulting
     * exception is caught, so the answer is then false.
     */
    public boolean fromActivity(Class<? extends Activity> clazz) {
        try {
            return clazz.getName().equals(getCallingActivity().getClassName());
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Null when the launching intent carried no tag.
     */
    public String fromActivityName() {
        return myBundle.getString(EXTRA_FROM_ACTIVITY);
    }

    public QImTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Returns false when a fragment back-stack entry was popped, meaning the back press was
     * handled. Returns true, meaning the caller should go back normally, when the stack is empty,
     * when the pop does nothing, or when the pop throws IllegalStateException.
     */
    public boolean tryDoBack() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                if (fm.popBackStackImmediate()) {
                    return false;
                }
            }
        } catch (IllegalStateException e) {
            QLog.e(e);
        }
        return true;
    }

}
