/*
 * Implements the dispatcher's launcher interface over one Activity, forwarding plain launches to
 * the fragment and scheme helpers. For-result launches register the result listener on the
 * activity before starting, keyed by request code. The listener is kept only when the activity is
 * a TrainPageHost; otherwise it is dropped and the launch still proceeds. Most for-result launches
 * need FragmentUtil.checkFragmentValid to pass, and startFragmentForResult also needs
 * BuildController.proceedStartFragmentForResult to return true. Subclasses reuse
 * addOnActivityResultListener and getActivity.
 */
package com.lantalio.atom.train.common.utils.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

public class LauncherPageForResultImp implements VDNSDispatcher.LauncherPageForResult {
    private Activity mActivity;

    /**
     * Empty unless given to the two-argument constructor; returned by getVCName.
     */
    private String mVcName = "";

    public LauncherPageForResultImp(Activity activity) {
        this.mActivity = activity;
    }

    public LauncherPageForResultImp(Activity activity, String vcName) {
        this.mActivity = activity;
        this.mVcName = vcName;
    }

    @Override
    public void startFragment(Class<? extends QFragment> clz, Bundle data) {
        LauncherFragmentUtils.startFragment(mActivity, clz, data, false);
    }

    @Override
    public void backToFragment(Class<? extends QFragment> clz, Bundle data) {
        LauncherFragmentUtils.backToFragment(mActivity, clz, data);
    }

    @Override
    public void startTransparentFragment(Class<? extends QFragment> clz, Bundle data) {
        LauncherFragmentUtils.startTransparentFragment(mActivity, clz, data);
    }

    @Override
    public void sendSchemeForResult(String url, int requestCode, Bundle data, OnActivityResultListener onActivityResultListener) {
        if (FragmentUtil.checkFragmentValid(mActivity)) {
            // The listener is registered before launching so it is in place when the result
            // arrives; when the check fails neither happens.
            addOnActivityResultListener(requestCode, onActivityResultListener);
            SchemeDispatcher.sendSchemeForResult(mActivity, url, requestCode, data);
        }
    }

    @Override
    public void startTransparentFragmentForResult(Class<? extends QFragment> clz, Bundle data, int requestCode, OnActivityResultListener onActivityResultListener) {
        if (FragmentUtil.checkFragmentValid(mActivity)) {
            addOnActivityResultListener(requestCode, onActivityResultListener);
            LauncherFragmentUtils.startTransparentFragmentForResult(mActivity, clz, data, requestCode);
        }
    }

    @Override
    public void sendSchemeAndClearStack(String url) {
        SchemeDispatcher.sendSchemeAndClearStack(mActivity, url);
    }

    @Override
    public void sendScheme(String url) {
        SchemeDispatcher.sendScheme(mActivity, url);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public String getVCName() {
        return mVcName;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener onActivityResultListener) {
        if (FragmentUtil.checkFragmentValid(mActivity)) {
            addOnActivityResultListener(requestCode, onActivityResultListener);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startFragmentForResult(Class<? extends QFragment> clz, Bundle bundle, int requestCode, OnActivityResultListener onActivityResultListener) {
        // When BuildController returns false, nothing is registered or launched here.
        if (BuildController.proceedStartFragmentForResult(mActivity, clz, bundle, requestCode, onActivityResultListener)) {
            if (FragmentUtil.checkFragmentValid(mActivity)) {
                addOnActivityResultListener(requestCode, onActivityResultListener);
                LauncherFragmentUtils.startFragmentForResult(mActivity, clz, bundle, requestCode, false);
            }
        }
    }

    /**
     * Protected so subclasses register the same way; a null activity or one that is not a
     * TrainPageHost leaves the listener unstored and does nothing else.
     */
    protected void addOnActivityResultListener(int requestCode, OnActivityResultListener onActivityResultListener) {
        if (mActivity != null && mActivity instanceof TrainPageHost) {
            ((TrainPageHost) mActivity).addOnActivityResultListener(requestCode, onActivityResultListener);
        }
    }
}
