/*
 * Looks up the app's current page host and fragments, and decides whether a fragment, activity or
 * page host is still usable for UI work. The lookups pass straight through to static accessors on
 * TrainMainActivity and TrainBaseFragment. The checks read the activity's finishing and destroyed
 * flags and the fragment's state bits. checkPageHostValid picks the fragment check or the activity
 * check by the host's runtime type.
 */
package com.lantalio.atom.train.common.utils.ui;

import android.app.Activity;
import android.os.Build;

import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.tools.log.QLog;

public class FragmentUtil {


    /**
     * Prefers the active main activity without checking it, and otherwise falls back to the
     * created fragment, so the result is null when neither exists.
     */
    public static TrainPageHost getCreatedPageHost(){
        TrainPageHost activity = TrainMainActivity.getActiveMainActivity();
        if(activity != null){
            return activity;
        }

        return TrainBaseFragment.getCreateFragment();
    }

    public static TrainBaseFragment getResumeFragment() {
        return TrainBaseFragment.getResumeFragment();
    }

    public static TrainBaseFragment getActiveFragment(){
        return TrainBaseFragment.getActiveFragment();
    }

    public static TrainBaseFragment getCreateFragment() {
        return TrainBaseFragment.getCreateFragment();
    }


    /**
     * A fragment is valid only when it has a non-null activity and context, has the attached bit
     * set and the detached bit clear, and its activity is neither finishing nor destroyed.
     */
    public static boolean checkFragmentValid(TrainBaseFragment fragment) {
        if (fragment == null || fragment.getActivity() == null || fragment.getContext() == null) {
            return false;
        }
        // state 8: attached, state 512: detached
        if (!fragment.hasState(8) || fragment.hasState(512)) {
            return false;
        }
        if (fragment.getActivity().isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 on; if the check throws, the failure is logged and
        // the fragment still counts as valid.
        try {
            if (Build.VERSION.SDK_INT >= 17 && fragment.getActivity().isDestroyed()) {
                return false;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return true;
    }

    public static boolean checkFragmentValid(Activity activity){
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Any exception from the isDestroyed check is ignored, and the activity then counts as
        // valid.
        try {
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return false;
            }
        } catch (Exception e) {}
        return true;
    }

    public static boolean checkPageHostValid(TrainPageHost host){
        if(host == null) {
            return false;
        }

        if(host instanceof TrainBaseFragment){
            return checkFragmentValid((TrainBaseFragment)host);
        }else if(host instanceof Activity){
            return checkFragmentValid((Activity)host);
        }

        // A host that is neither a TrainBaseFragment nor an Activity counts as invalid.
        return false;
    }


}
