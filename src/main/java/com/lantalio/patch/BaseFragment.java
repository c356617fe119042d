/*
 * Gives fragments the page helpers of IBaseActFrag and the NetworkListener callbacks. Title,
 * progress and service-map calls go to the host activity when it is a BaseActivity and are dropped
 * otherwise, unless the fragment built its own title bar. Requests run through taskCallback, whose
 * tasks ChiefGuard cancels in onDestroy. A network error shows a toast; the other network events
 * do nothing here. Intents are started from the fragment itself, so results of
 * qStartActivityForResult come back to this fragment's onActivityResult.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.view.TitleBar;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;

/**
 * The base of the app's fragments that make requests: the fragment's network callback (its
 * requests are cancelled when it goes), and the page helpers of IBaseActFrag, which use the host
 * page (its title bar and progress dialog when the host is a BaseActivity), unless the fragment
 * lays itself out under a title bar of its own (onCreateViewWithTitleBar).
 */
public class BaseFragment extends QFragment implements IBaseActFrag, NetworkListener, View.OnClickListener {

    /**
     * Main-thread handler handed out by getHandler, so work posted through it from any thread runs
     * on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Built with this fragment and handed out by getTaskCallback; onDestroy cancels the tasks
     * started with it.
     */
    protected PatchTaskCallback taskCallback = new PatchTaskCallback(this);
    /**
     * Set only by onCreateViewWithTitleBar or setTitleBarForSearch; while it is null, the title
     * calls go to the host page.
     */
    protected TitleBar mTitleBar;

    /**
     * Null when the fragment is detached or its activity is not a BaseActivity, and every call
     * forwarded through it is then silently dropped.
     */
    private BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public void onDestroy() {
        // Tasks are cancelled before the fragment's own teardown runs; the true argument is passed
        // on to ChiefGuard as it stands.
        ChiefGuard.getInstance().cancelTaskByCallback(taskCallback, true);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onShow runs only on a change from hidden to shown, not when the fragment is first added,
        // because onHiddenChanged is called only by hide and show transactions.
        if (!hidden) {
            onShow();
        }
    }

    /** Called each time the fragment is shown again after being hidden. */
    protected void onShow() {
    }

    /** Fragments that listen to their views' clicks override this. */
    @Override
    public void onClick(View v) {
    }

    /** The fragment's layout under a title bar of its own, hidden until setTitleBar. */
    protected View onCreateViewWithTitleBar(LayoutInflater inflater, int layoutId) {
        // With no container, the layout params come only from the explicit LayoutParams set in the
        // three-argument form.
        return onCreateViewWithTitleBar(inflater, null, layoutId);
    }

    protected View onCreateViewWithTitleBar(LayoutInflater inflater, ViewGroup container, int layoutId) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may come after the fragment is detached, when getActivity is null.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Hidden until setTitleBar or setTitleBarForSearch shows it, so a fragment that never
        // titles itself gives no room to the bar.
        mTitleBar.setVisibility(View.GONE);
        root.addView(mTitleBar);
        // Height 0 with weight 1 makes the content fill whatever the bar leaves, whether the bar
        // is gone or shown; attachToRoot false stops the inflated view from being added twice.
        root.addView(inflater.inflate(layoutId, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /** The fragment's own title bar, else the host page's. */
    public TitleBar getTitleBar() {
        // Example: a fragment built with onCreateViewWithTitleBar gets its own bar, one inflated
        // plainly inside a BaseActivity gets the activity's bar, and any other fragment gets null.
        return mTitleBar != null ? mTitleBar : host() != null ? host().getTitleBar() : null;
    }

    /** Changes the text of the title (the fragment's own bar, or its screen's). */
    public void setTitleText(String title) {
        TitleBar bar = getTitleBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem... rightItems) {
        // Without its own bar the fragment titles the host page, and nothing happens when the host
        // is not a BaseActivity.
        if (mTitleBar == null) {
            if (host() != null) {
                host().setTitleBar(title, showBack, rightItems);
            }
            return;
        }
        TitleBarCenterItem center = new TitleBarCenterItem(getActivity());
        center.setContent(title);
        mTitleBar.setTitleBar(showBack, center, rightItems);
        // Made visible here because onCreateViewWithTitleBar left it GONE.
        mTitleBar.setVisibility(View.VISIBLE);
    }

    /** Makes the title bar a search box (see TitleBar.setTitleBarForSearch); mTitleBar is then that bar. */
    public void setTitleBarForSearch(View.OnClickListener listener, boolean showBack, boolean showSearchButton) {
        // When the fragment had no bar of its own, this takes the host's; later setTitleBar calls
        // then build onto that bar directly instead of going through the host.
        mTitleBar = getTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setTitleBarForSearch(listener, showBack, showSearchButton);
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        // The child manager, so fragments added through it live and die with this fragment.
        return getChildFragmentManager();
    }

    @Override
    public PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }

    @Override
    public void addMergeServiceMap(IServiceMap... serviceMaps) {
        // Service maps, like the progress calls below, reach only a BaseActivity host; any other
        // host drops them.
        if (host() != null) {
            host().addMergeServiceMap(serviceMaps);
        }
    }

    @Override
    public void onShowProgress(NetworkParam networkParam) {
        if (host() != null) {
            host().onShowProgress(networkParam);
        }
    }

    @Override
    public void onCloseProgress(NetworkParam networkParam) {
        if (host() != null) {
            host().onCloseProgress(networkParam);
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
        Intent intent = new Intent(getContext(), clazz);
        if (data != null) {
            // Extras are copied only when a bundle is given; a null bundle starts the page with
            // none.
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle data, int requestCode) {
        Intent intent = new Intent(getContext(), clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        // Started from the fragment, so the result arrives at this fragment's onActivityResult
        // under requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle data) {
        Activity activity = getActivity();
        if (activity != null) {
            // An empty intent is still set when data is null, so the caller gets resultCode with
            // no extras.
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtras(data);
            }
            activity.setResult(resultCode, intent);
            // Finishes the whole host activity, not only this fragment.
            activity.finish();
        }
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clazz, Bundle data) {
        Intent intent = new Intent(getContext(), clazz);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of clazz to the front: the pages
        // above it close and the intent goes to its onNewIntent instead of creating a new
        // instance.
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
        SchemeDispatcher.sendScheme(getContext(), scheme.equalsIgnoreCase(Uri.parse(url).getScheme()) ? url
                : scheme + "://hy?type=browser&url=" + Uri.encode(url));
    }

    @Override
    public void qOpenWebView(String url, String title, int requestCode, boolean flag) {
        String scheme = GlobalEnv.getInstance().getScheme();
        // Picks the link the same way as the one-argument form, but sends it through
        // sendSchemeForResult with this fragment and requestCode.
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
        // When a url is given, it is appended to the text after a space.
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
        if (getActivity() != null) {
            // Shown only while attached, since the dialog needs the activity; its OK button just
            // closes it.
            new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                    .setPositiveButton(R.string.pub_pat_ok, null).show();
        }
    }

    /** An alert whose title is a string resource. */
    public void qShowAlertMessage(int titleId, String message) {
        if (getActivity() != null) {
            // The attach check comes first because getString fails on a detached fragment.
            qShowAlertMessage(getString(titleId), message);
        }
    }

    @Override
    public void showToast(String message) {
        // A toast requested after detach is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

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
        // Every network error shows the same message; a subclass overrides this to handle errors
        // another way.
        showToast(getString(R.string.pub_pat_net_network_error));
    }

    @Override
    public void onNetCancel(NetworkParam param) {
    }

    @Override
    public void onNetEnd(NetworkParam param) {
    }
}
