/*
 * Finds a view by id on a View, Activity, Window or either Fragment type, checked in that order,
 * and returns null for any other target, including null. The result is cast to whatever view type
 * the caller expects, so a wrong type fails at the call site. A fragment whose getView is null
 * throws NullPointerException.
 */
package ctrip.android.pay.base.helper;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

/**
 * 寻找组件
 */
public class ViewFinder {
    public static <V extends View> V findView(Object target, int resId) {
        if (target instanceof View) {
            return ((View) target).findViewById(resId);
        } else if (target instanceof Activity) {
            return ((Activity) target).findViewById(resId);
        } else if (target instanceof Window) {
            return ((Window) target).findViewById(resId);
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getView().findViewById(resId);
        } else if (target instanceof android.app.Fragment) {
            return ((android.app.Fragment) target).getView().findViewById(resId);
        }
        return null;
    }
}
