/*
 * Launcher for the same activity that overrides three for-result launches to require only a
 * non-null activity instead of FragmentUtil.checkFragmentValid; plain launches, getVCName and
 * listener registration are inherited unchanged.
 */
package com.lantalio.atom.train.common.utils.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;

public class RNLauncherImpl extends LauncherPageForResultImp {

    public RNLauncherImpl(Activity activity) {
        super(activity);
    }

    public RNLauncherImpl(Activity activity, String vcName) {
        super(activity, vcName);
    }

    @Override
    public void sendSchemeForResult(String url, int requestCode, Bundle data, OnActivityResultListener onActivityResultListener) {
        // Only a null activity stops the call; otherwise the listener is registered and the scheme
        // sent.
        if (getActivity() != null) {
            addOnActivityResultListener(requestCode, onActivityResultListener);
            SchemeDispatcher.sendSchemeForResult(getActivity(), url, requestCode, data);
        }
    }

    @Override
    public void startFragmentForResult(Class<? extends QFragment> clz, Bundle bundle, int requestCode, OnActivityResultListener onActivityResultListener) {
        if (getActivity() != null) {
            // 与父类不同，这里不做 FragmentUtil.checkFragmentValid 校验
            if (BuildController.proceedStartFragmentForResult(getActivity(), clz, bundle, requestCode, onActivityResultListener)) {
                // The BuildController gate still runs first, after the null check, and
                // registration again precedes the launch.
                addOnActivityResultListener(requestCode, onActivityResultListener);
                LauncherFragmentUtils.startFragmentForResult(getActivity(), clz, bundle, requestCode, false);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener onActivityResultListener) {
        // Same order as the parent, register then start, with the activity's null check as the
        // only guard.
        if (getActivity() != null) {
            addOnActivityResultListener(requestCode, onActivityResultListener);
            getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
