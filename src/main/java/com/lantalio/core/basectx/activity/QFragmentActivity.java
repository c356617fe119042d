package com.lantalio.core.basectx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

import java.util.List;

/**
 * The base of the app's activities: the intent's extras as myBundle (kept across re-creation),
 * fragments opened as pages of their own, the back key offered to the fragments first, every
 * started intent shown to the app's IntentInterceptor and every touch to BaseTouchEventDispatcher.
 */
public class QFragmentActivity extends FragmentActivity {

    /** Announces a page's creation to the app (the attemper's MessageReceiver runs its tasks). */
    public static final String ACTION_ACTIVITY_ONCREATE = "com.lantalio.spider.MESSAGE_ACTIVITY_ONCREATE";

    protected Bundle myBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (myBundle == null) {
            myBundle = new Bundle();
        }
        if (needOnCreateSendBroadcast()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_ACTIVITY_ONCREATE));
        }
    }

    /** Whether the page's creation is announced to the app by a local broadcast. */
    protected boolean needOnCreateSendBroadcast() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (myBundle != null) {
            outState.putAll(myBundle);
        }
        super.onSaveInstanceState(outState);
    }

    public Context getContext() {
        return this;
    }

    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        LauncherFragmentUtils.startFragment(this, clazz, bundle);
    }

    public void startFragment(Class<? extends Fragment> clazz, boolean clearTop) {
        LauncherFragmentUtils.startFragment(this, clazz, null, clearTop);
    }

    public void startFragment(Class<? extends Fragment> clazz, Bundle bundle, boolean clearTop) {
        LauncherFragmentUtils.startFragment(this, clazz, bundle, clearTop);
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, Bundle bundle, int requestCode) {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, bundle, requestCode, false);
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, int requestCode) {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, null, requestCode, false);
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, int requestCode, boolean clearTop) {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, null, requestCode, clearTop);
    }

    public void startFragmentForResult(Class<? extends Fragment> clazz, Bundle bundle, int requestCode,
            boolean clearTop) {
        LauncherFragmentUtils.startFragmentForResult(this, clazz, bundle, requestCode, clearTop);
    }

    public void startTransparentFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        LauncherFragmentUtils.startTransparentFragment(this, clazz, bundle);
    }

    public void startTransparentFragmentForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        LauncherFragmentUtils.startTransparentFragmentForResult(this, clazz, bundle, requestCode);
    }

    /** The app's IntentInterceptor may take the intent over. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (IntentInterceptorManager.getInstance().intercept(this, intent, requestCode)) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseTouchEventDispatcher.getInstance().dispatch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /** The topmost visible QFragment that takes the back key keeps the page open. */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof QFragment && f.isVisible() && ((QFragment) f).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
