/*
 * Shortcuts that build a DialogConfig and DialogExtras for the common single-button and two-button
 * payment dialogs and hand them to DialogLauncher.showWithCallbacks. showSingleDialog and
 * showSingleDialogForActivity both end in showSingleDialogFull, which works out the
 * FragmentManager from whichever fragment or activity it is given. showExecuteDialog instead
 * requires a fragment hosted by a live CtripBaseActivity.
 */
package ctrip.android.pay.base.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.base.activity.CtripBaseActivity;
import ctrip.android.pay.base.callback.ActionCallback;
import ctrip.android.pay.base.dialog.DialogConfig;
import ctrip.android.pay.base.dialog.DialogExtras;
import ctrip.android.pay.base.dialog.DialogLauncher;
import ctrip.android.pay.base.dialog.DialogType;
import ctrip.foundation.util.StringUtils2;

/**
 * Description : 用于显示帮助类
 */
public class PayDialogShower {

    public static void showSingleDialog(Fragment fragment, FragmentActivity activity, String title,
                                        String content, String neutralText,
                                        boolean showButton, boolean showTitleBar, String key, ActionCallback callback) {
        // Passes cancelable as false.
        showSingleDialogFull(fragment, activity, title, content, neutralText, showButton, showTitleBar, false, key, callback);
    }

    public static void showSingleDialogFull(Fragment fragment, FragmentActivity activity,
                                            String title, String content, String neutralText,
                                            boolean showButton, boolean showTitleBar, boolean cancelable,
                                            String key, ActionCallback callback) {
        // Nothing is shown when both hosts are null.
        if (fragment != null || activity != null) {
            FragmentManager mgr = null;
            // An attached fragment wins: its activity replaces the one passed in and its own
            // FragmentManager is used, with the activity's support manager as the fallback.
            if (fragment != null && fragment.getActivity() != null) {
                activity = fragment.getActivity();
                mgr = fragment.getFragmentManager();
            }
            if (activity != null && mgr == null) {
                mgr = activity.getSupportFragmentManager();
            }
            DialogConfig.Builder builder = new DialogConfig.Builder(DialogType.SINGLE, key)
                    .setTitle(title)
                    .setMessage(content)
                    .setShowButtons(showButton)
                    .setShowTitleBar(showTitleBar)
                    .setCancelable(cancelable);
            // An empty or null neutral text leaves the builder's default empty string in place.
            if (!StringUtils2.isEmptyString(neutralText)) {
                builder = builder.setNeutralText(neutralText);
            }
            DialogExtras extras = new DialogExtras();
            if (callback != null) {
                // The single callback lands in firstCallback, which DialogLauncher wires as the
                // dismiss callback.
                extras.firstCallback = callback;
            }
            DialogLauncher.showWithCallbacks(mgr, builder.build(), extras, fragment, activity);
        }
    }

    public static void showExecuteDialog(Fragment fragment, String title, String content,
                                         String positiveText, String negativeText,
                                         String key, boolean showButton, boolean showTitleBar,
                                         boolean cancelable, ActionCallback positiveCallback,
                                         ActionCallback negativeCallback) {
        // Shows nothing unless the fragment's activity exists, is not finishing and is a
        // CtripBaseActivity; the fragment itself must not be null, since it is dereferenced here.
        if (fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()
                && fragment.getActivity() instanceof CtripBaseActivity) {
            // canceled is true exactly when the title is non-empty. Because
            // setCancelable(canceled) is the last setCancelable call in the chain, this is the
            // value the config keeps: a title such as "Pay" gives a cancelable dialog, and an
            // empty title gives one that is not cancelable.
            boolean canceled = StringUtils2.isEmptyString(title) ? false : true;
            DialogConfig config = new DialogConfig.Builder(DialogType.EXCUTE, key)
                    .setTitle(title)
                    .setMessage(content)
                    .setConfirmText(positiveText)
                    .setCancelText(negativeText)
                    .setShowButtons(showButton)
                    .setShowTitleBar(showTitleBar)
                    .setCancelable(cancelable)
                    .setFullScreen(true).setCancelable(canceled).build();

            DialogExtras extras = new DialogExtras();
            // The positive and negative callbacks go into the slots DialogLauncher wires as the
            // confirm and negative callbacks.
            extras.secondCallback = positiveCallback;
            extras.thirdCallback = negativeCallback;

            // The dialog is added through the activity's support manager, with the fragment as its
            // target.
            DialogLauncher.showWithCallbacks(fragment.getActivity().getSupportFragmentManager()
                    , config, extras, fragment, (CtripBaseActivity) fragment.getActivity());
        }
    }

    public static void showSingleDialogForActivity(FragmentActivity activity, String content,
                                                   String neutralText, String key, ActionCallback callback) {
        // Activity-only variant with an empty title, no buttons, no title bar, and not cancelable.
        showSingleDialog(null, activity, "", content, neutralText,
                false, false, key, callback);
    }

}
