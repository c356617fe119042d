/*
 * Gives each page a main-looper handler, a PatchTaskCallback bound to the page and a UELog, all
 * made in onCreate, so getHandler, getTaskCallback and openSoftinput rely on onCreate having run.
 * setContentView wraps the page's view under a TitleBar, and every setTitleBar variant acts only
 * when that wrapper was used. Progress for network requests is one lazily built dialog shared by
 * every request in the showing list: each onShowProgress adds an entry, each onCloseProgress
 * removes entries, and the dialog closes when the list empties. onDestroy marks the page
 * destroyed, cancels the requests made with taskCallback and closes the dialog.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.view.TitleBar;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's pages: a title bar above the content (hidden until setTitleBar), the
 * page's network callback with its progress dialog, and the navigation helpers of IBaseActFrag.
 * Requests still running when the page closes are cancelled.
 */
public class BaseActivity extends QFragmentActivity implements IBaseActFrag, NetworkListener, View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The tag for which onCloseProgress(String) matches requests against mergeServiceMapList
     * instead of against a key's name.
     */
    private static final String MERGED_TAG = "MERGED_DIALOG_TAG";

    protected Handler mHandler;
    protected TitleBar mTitleBar;
    protected PatchTaskCallback taskCallback;
    protected UELog logger;
    private Dialog progressDialog;
    /**
     * The requests currently counted by the progress dialog; an ArrayList, so a request shown
     * twice is held twice and needs two closes.
     */
    private final List<NetworkParam> showing = new ArrayList<NetworkParam>();
    /** The requests whose progress shows as one dialog, closed together by MERGED_DIALOG_TAG. */
    protected ArrayList<IServiceMap> mergeServiceMapList = new ArrayList<IServiceMap>();
    /**
     * Set at the start of onDestroy; together with isFinishing it stops dialogs from opening on a
     * closing page.
     */
    private boolean destroyed;
    private boolean resumedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the default null callback, messages sent to this handler reach Handler's empty
        // handleMessage, while posted Runnables such as openSoftinput's still run.
        mHandler = new Handler(Looper.getMainLooper(), genCallback());
        // onDestroy cancels by this same object, so only requests made with this callback are
        // stopped when the page closes.
        taskCallback = new PatchTaskCallback(this);
        logger = new UELog(getApplicationContext());
    }

    /** The callback of the page's handler (getHandler) for the messages it sends itself; none by default. */
    protected Handler.Callback genCallback() {
        return null;
    }

    /** Whether the page keeps its title bar and content below the status bar; pages drawn under it say false. */
    protected boolean isAutoAdaptImmersiveStatusBar() {
        return true;
    }

    /** Whether the page asks for a logged-in user; pages open to everyone say false. */
    protected boolean needLoginRequset() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag changes only after the hook, so the first resume calls onFirstResume and a
        // return from another page calls onRegularResume.
        if (resumedBefore) {
            onRegularResume();
        } else {
            onFirstResume();
        }
        resumedBefore = true;
    }

    /** The page's first resume, once it is shown for the first time. */
    protected void onFirstResume() {
    }

    /** Each resume after the first, when the user comes back to the page. */
    protected void onRegularResume() {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setContentView(int layoutResID, boolean withTitleBar) {
        // Inflating with a null parent drops the layout root's own LayoutParams; the two-argument
        // overload below gives the view its LayoutParams.
        setContentView(getLayoutInflater().inflate(layoutResID, null), withTitleBar);
    }

    /** Without the title bar the page is the view alone, and getTitleBar() is null. */
    public void setContentViewStandard(int layoutResID) {
        mTitleBar = null;
        super.setContentView(layoutResID);
    }

    /** The view below the title bar (hidden until setTitleBar), or alone when withTitleBar is false. */
    public void setContentView(View view, boolean withTitleBar) {
        if (!withTitleBar) {
            mTitleBar = null;
            super.setContentView(view);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Decides whether the wrapper is padded for system windows, keeping the title bar below
        // the status bar.
        root.setFitsSystemWindows(isAutoAdaptImmersiveStatusBar());
        mTitleBar = new TitleBar(this);
        // The default back action; setTitleBar replaces it only when given a non-null
        // backListener.
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(mTitleBar);
        // Height 0 with weight 1 gives the content all the height left under the title bar.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mTitleBar.setVisibility(View.GONE);
        super.setContentView(root);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setTitleBar(boolean show) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBar(boolean showBack, TitleBarItem... rightItems) {
        setTitleBar("", showBack, rightItems);
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem... rightItems) {
        TitleBarCenterItem center = new TitleBarCenterItem(this);
        center.setContent(title);
        setTitleBar(center, null, showBack, null, rightItems);
    }

    public void setTitleBar(TitleBarCenterItem centerItem, TitleBarItem[] leftItems, boolean showBack,
            View.OnClickListener backListener, TitleBarItem... rightItems) {
        // Pages set with setContentViewStandard or withTitleBar false have no title bar, so the
        // call does nothing.
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setTitleBar(showBack, centerItem, rightItems);
        // A null listener keeps whatever back action was set before, onBackPressed by default.
        if (backListener != null) {
            mTitleBar.setBackButtonClickListener(backListener);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public boolean isActivityDestory() {
        // isFinishing covers the time between finish() and onDestroy, when destroyed is still
        // false.
        return destroyed || isFinishing();
    }

    @Override
    protected void onDestroy() {
        // Set before cancelling, so any onShowProgress reached during cancellation returns at
        // once.
        destroyed = true;
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, true);
        dismissProgress();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    // IBaseActFrag

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }

    @Override
    public void addMergeServiceMap(IServiceMap... serviceMaps) {
        // A null array is ignored, the list is remade if a subclass set it to null, and repeated
        // keys are appended again.
        if (serviceMaps != null) {
            if (mergeServiceMapList == null) {
                mergeServiceMapList = new ArrayList<IServiceMap>();
            }
            for (IServiceMap map : serviceMaps) {
                mergeServiceMapList.add(map);
            }
        }
    }

    @Override
    public void onShowProgress(final NetworkParam networkParam) {
        if (isActivityDestory()) {
            return;
        }
        // Recorded before the dialog is built, so the blocking check below includes this request.
        showing.add(networkParam);
        // The dialog and its views are built once per page and reused; the message view is found
        // through android.R.id.message.
        if (progressDialog == null) {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.HORIZONTAL);
            // 16 dp in pixels: at density 2.0 this is 32 px on each side.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            text.setId(android.R.id.message);
            text.setPadding(pad, 0, 0, 0);
            box.addView(text);
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(box);
        }
        TextView text = progressDialog.findViewById(android.R.id.message);
        // A request without its own message shows the shared loading text; the latest request's
        // message replaces the earlier one.
        String message = networkParam.progressMessage == null ? getString(R.string.pub_pat_loading)
                : networkParam.progressMessage;
        // One blocking request makes the whole dialog uncancelable: with two requests showing, one
        // with block true, back cannot close it. Cancelability is recomputed only here, not when
        // requests close.
        boolean block = false;
        for (NetworkParam p : showing) {
            block |= p.block;
        }
        progressDialog.setCancelable(!block);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Iterates a copy so that showing can change while conductors are cancelled.
                for (NetworkParam p : new ArrayList<NetworkParam>(showing)) {
                    // Requests without a conductor or not cancelAble keep running and stay in
                    // showing until their own onCloseProgress.
                    if (p.conductor != null && p.cancelAble) {
                        p.conductor.cancel();
                    }
                }
            }
        });
        progressDialog.show();
        // Looked up again after show so the text is set on the view of the shown window.
        text = progressDialog.findViewById(android.R.id.message);
        if (text != null) {
            text.setText(message);
        }
    }

    @Override
    public void onCloseProgress(NetworkParam networkParam) {
        // Removes one entry; the dialog stays while any other request remains.
        showing.remove(networkParam);
        if (showing.isEmpty()) {
            dismissProgress();
        }
    }

    /**
     * Closes the progress of the requests under the tag: MERGED_DIALOG_TAG names the keys given to
     * addMergeServiceMap, any other tag the name of a request's key.
     */
    public void onCloseProgress(String tag) {
        // Iterates a copy because matching entries are removed from showing inside the loop.
        for (NetworkParam p : new ArrayList<NetworkParam>(showing)) {
            // With MERGED_DIALOG_TAG and keys [A, B] added, requests keyed A or B are closed; with
            // any other tag, say "LOGIN", only requests whose key.name() is "LOGIN" are; a null
            // key never matches a plain tag.
            boolean match = MERGED_TAG.equals(tag) ? mergeServiceMapList != null && mergeServiceMapList.contains(p.key)
                    : p.key != null && p.key.name().equals(tag);
            if (match) {
                showing.remove(p);
            }
        }
        if (showing.isEmpty()) {
            dismissProgress();
        }
    }

    private void dismissProgress() {
        // Safe to call when the dialog was never built or already closed, as onDestroy does.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void qStartActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz) {
        qStartActivity(clazz, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz, Bundle data) {
        Intent intent = new Intent(this, clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle data, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // An Intent is always set as the result, empty when data is null.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clazz, Bundle data) {
        Intent intent = new Intent(this, clazz);
        // If a page of clazz is already in the task, the pages above it finish and it receives the
        // intent through onNewIntent rather than as a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    /** A link of the app's scheme opens its page; another url opens in the app's web page. */
    @Override
    public void qOpenWebView(String url) {
        String scheme = GlobalEnv.getInstance().getScheme();
        SchemeDispatcher.sendScheme(this, scheme.equalsIgnoreCase(Uri.parse(url).getScheme()) ? url
                : scheme + "://hy?type=browser&url=" + Uri.encode(url));
    }

    /** Opens the url; the page that shows it takes its title from the url's page. */
    public void qOpenWebView(String url, String title) {
        qOpenWebView(url);
    }

    @Override
    public void qOpenWebView(String url, String title, int requestCode, boolean flag) {
        String scheme = GlobalEnv.getInstance().getScheme();
        // Same rule as qOpenWebView(String), with requestCode handed to the scheme dispatcher.
        SchemeDispatcher.sendSchemeForResult(this, scheme.equalsIgnoreCase(Uri.parse(url).getScheme()) ? url
                : scheme + "://hy?type=browser&url=" + Uri.encode(url), requestCode);
    }

    @Override
    public void qStartShareActivity(String content, String subject) {
        qStartShare(content, subject, null, null);
    }

    @Override
    public void qStartShare(String content, String subject, String url, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null url sends the content alone; otherwise the content and the url are joined by one
        // space.
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? content : content + " " + url);
        startActivity(Intent.createChooser(intent, getString(R.string.pub_pat_share_message)));
    }

    @Override
    public void qStartImageShare(String content, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.pub_pat_share_message)));
    }

    @Override
    public void qShowAlertMessage(String title, String message) {
        // No alert on a destroyed or finishing page.
        if (!isActivityDestory()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.pub_pat_ok, null).show();
        }
    }

    /** An alert whose title is a string resource. */
    public void qShowAlertMessage(int titleId, String message) {
        qShowAlertMessage(getString(titleId), message);
    }

    public void qShowAlertMessage(int titleId, int messageId) {
        qShowAlertMessage(getString(titleId), getString(messageId));
    }

    /** Closes the soft keyboard of the view that has the focus, if any. */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Focuses the field and opens the soft keyboard on it once the page has settled. */
    public void openSoftinput(final EditText editText) {
        // Made focusable first so that requestFocus succeeds even on a field set unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posted through mHandler, so it needs onCreate to have run; a page that finishes within
        // the delay still gets the call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(editText, 0);
            }
        }, 300);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // NetworkListener: pages override what they need.

    @Override
    public void onNetStart(NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Every network error toasts by default; pages override this to show their own error.
        showToast(getString(R.string.pub_pat_net_network_error));
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onNetEnd(NetworkParam param) {
    }
}
