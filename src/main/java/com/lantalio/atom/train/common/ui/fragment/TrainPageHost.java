package com.lantalio.atom.train.common.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;

/**
 * A train page (an activity or a fragment) as the protocols, components and dialogs on it see it:
 * its activity, its param, its lifecycle and the results it is waiting for. The lifecycle states
 * are those the hosts pass to notifyLifeCycleChanged: 2 created, 16 started, 32 resumed, 64
 * paused, 128 stopped, 512 destroyed.
 */
public interface TrainPageHost {

    interface LifeCycleObserver {
        void onLifecycleChanged(int lifeCycle);
    }

    Activity getHostActivity();

    BaseFragmentInfo getParam();

    void registerLifCycleObserver(LifeCycleObserver observer);

    void unregisterLifeCycleObserver(LifeCycleObserver observer);

    void notifyLifeCycleChanged(int cycleState);

    int getLifeCycle();

    VDNSDispatcher.LauncherPageForResult getLauncherImpl();

    void addOnActivityResultListener(int requestCode, OnActivityResultListener listener);

    /** Shows the page's one progress dialog; the listener hears when the user cancels it. */
    void showProgressDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener listener);

    void dismissProgressDialog();
}
