package com.lantalio.core.basectx.launcherfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.router.data.RouterContext;

import java.util.List;

/**
 * Opens a fragment as a page of its own: a host activity (LauncherFragmentActivityBase, or the
 * transparent TransparentFragmentActivityBase) shows the fragment class with the given arguments,
 * which are the host's extras too.
 */
public class LauncherFragmentUtils {

    public static final String EXTRA_FRAGMENT = "__launcher_fragment_class__";
    public static final String EXTRA_ARGS = "__launcher_fragment_args__";

    private static Intent intent(Context activity, Class<?> hostClass, Class<?> fragment, Bundle args) {
        Intent intent = new Intent(activity, hostClass);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
            // also as the page's own extras, which some fragments read (getActivity().getIntent())
            intent.putExtras(args);
        }
        return intent;
    }

    public static void startFragment(Activity activity, Class<?> fragment, Bundle args) {
        startFragment(activity, fragment, args, false);
    }

    /** With clearTop, pages above an open host of the same fragment close first. */
    public static void startFragment(Activity activity, Class<?> fragment, Bundle args, boolean clearTop) {
        Intent intent = intent(activity, LauncherFragmentActivityBase.class, fragment, args);
        if (clearTop) {
            clearTopTo(intent, fragment);
        }
        activity.startActivity(intent);
    }

    public static void startFragmentForResult(Activity activity, Class<?> fragment, Bundle args, int requestCode,
            boolean clearTop) {
        Intent intent = intent(activity, LauncherFragmentActivityBase.class, fragment, args);
        if (clearTop) {
            clearTopTo(intent, fragment);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** From a route: the result goes to the page or fragment that the route came from. */
    public static void startFragmentForResult(RouterContext context, Class<?> fragment, Bundle args, int requestCode,
            boolean clearTop) {
        Intent intent = intent(context.getRealContext(), LauncherFragmentActivityBase.class, fragment, args);
        if (clearTop) {
            clearTopTo(intent, fragment);
        }
        context.startActivityForResult(intent, requestCode, null);
    }

    public static void startFragmentForResult(RouterContext context, Class<?> fragment, Bundle args, int requestCode) {
        startFragmentForResult(context, fragment, args, requestCode, false);
    }

    public static void startFragmentForResult(RouterContext context, Class<?> fragment, int requestCode,
            boolean clearTop) {
        startFragmentForResult(context, fragment, null, requestCode, clearTop);
    }

    public static void startTransparentFragment(Activity activity, Class<?> fragment, Bundle args) {
        activity.startActivity(intent(activity, TransparentFragmentActivityBase.class, fragment, args));
    }

    public static void startTransparentFragmentForResult(Activity activity, Class<?> fragment, Bundle args,
            int requestCode) {
        activity.startActivityForResult(intent(activity, TransparentFragmentActivityBase.class, fragment, args),
                requestCode);
    }

    /** From a route: the result goes to the page or fragment that the route came from. */
    public static void startTransparentFragmentForResult(RouterContext context, Class<?> fragment, Bundle args,
            int requestCode) {
        context.startActivityForResult(intent(context.getRealContext(), TransparentFragmentActivityBase.class,
                fragment, args), requestCode, null);
    }

    /**
     * Clear-top finds the nearest host of any fragment: so that it reaches the open host of this one,
     * the hosts of other fragments above it close first. With none of this fragment's open, no flag is
     * set (false): the fragment opens on top.
     */
    public static boolean clearTopTo(Intent intent, Class<?> fragment) {
        List<Activity> stack = QApplication.getActivities();
        int host = stack.size() - 1;
        while (host >= 0 && !(stack.get(host).getClass() == LauncherFragmentActivityBase.class
                && fragment.getName().equals(((LauncherFragmentActivityBase) stack.get(host)).getInStackName()))) {
            host--;
        }
        if (host < 0) {
            return false;
        }
        for (Activity above : stack.subList(host + 1, stack.size())) {
            if (above.getClass() == LauncherFragmentActivityBase.class) {
                above.finish();
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return true;
    }

    /** Goes back to the open host of the fragment, closing the pages above it, and hands it args. */
    public static void backToFragment(Activity activity, Class<?> fragment, Bundle args) {
        Intent intent = intent(activity, LauncherFragmentActivityBase.class, fragment, args);
        if (clearTopTo(intent, fragment)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
    }
}
