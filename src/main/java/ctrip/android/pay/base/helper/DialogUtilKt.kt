/*
 * Helpers that show payment dialogs by building a DialogConfig and a DialogExtras and passing
 * them, with a fragment manager and a host activity, to DialogLauncher.showWithCallbacks. The
 * six-argument showDialog forwards to the eight-argument one. The custom-view dialog finds its
 * host from the passed activity or from the fragment. The execute dialog always uses the
 * fragment's own activity. Both return silently when there is no usable host or the host is
 * finishing.
 */
package ctrip.android.pay.base.helper

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.dialog.DialogConfig
import ctrip.android.pay.base.dialog.DialogExtras
import ctrip.android.pay.base.dialog.DialogLauncher
import ctrip.android.pay.base.dialog.DialogType

fun showDialog(fmg: Fragment?,
               activity: CtripBaseActivity,
               customView: View?,
               tag: String,
               showButtons: Boolean,
               forceHandleBack: Boolean) {
    // Both extra callbacks are passed as null, so the dialog gets no fifth or sixth callback.
    showDialog(
            fmg,
            activity,
            customView,
            tag,
            showButtons,
            forceHandleBack, null, null)
}

fun showDialog(fmg: Fragment?,
               activity: CtripBaseActivity?,
               customView: View?,
               tag: String,
               showButtons: Boolean,
               forceHandleBack: Boolean,
               fifthCallback: ActionCallback?,
               sixthCallback: ActionCallback?) {
    // A dialog needs a custom view and at least one of fragment or activity; otherwise nothing is
    // shown.
    if (customView == null || (fmg == null && activity == null)) {
        return
    }
    // baseActivity is the passed activity if there is one. Otherwise it is the fragment's
    // activity, but only when that is a CtripBaseActivity; in every other case the function
    // returns here.
    val fm: FragmentManager?
    val baseActivity = activity ?: fmg?.activity as? CtripBaseActivity ?: return

    // The fragment's manager is used only when no activity was passed. When both are given, the
    // activity's supportFragmentManager wins.
    fm = if (activity == null) {
        fmg?.fragmentManager
    } else {
        activity.supportFragmentManager
    }
    if (baseActivity.isFinishing) {
        return
    }
    // The type is always CUSTOMER and the dialog is always full screen. The forceHandleBack flag
    // maps onto the title bar setting.
    val configBuilder: DialogConfig.Builder = DialogConfig.Builder(DialogType.CUSTOMER, tag)
            .setShowButtons(showButtons)
            .setShowTitleBar(forceHandleBack)
            .setFullScreen(true)
    val config = configBuilder.build()
    val extras = DialogExtras()
    extras.customView = customView
    // The callbacks fill the fifth and sixth slots of DialogExtras, unlike showExecuteDialog,
    // which uses the second and third.
    extras.fifthCallback = fifthCallback
    extras.sixthCallback = sixthCallback
    DialogLauncher.showWithCallbacks(fm, config, extras, fmg, baseActivity as FragmentActivity)
}

/**
 * A two-button dialog over this fragment's page: title and message, the confirm button and the
 * cancel button with their callbacks.
 */
fun Fragment.showExecuteDialog(title: String,
                               message: String,
                               confirmText: String,
                               cancelText: String,
                               tag: String,
                               cancelable: Boolean,
                               touchOutside: Boolean,
                               showClose: Boolean,
                               confirmCallback: ActionCallback?,
                               cancelCallback: ActionCallback?) {
    // The call does nothing when the fragment is not attached to an activity.
    val host = activity ?: return
    if (host.isFinishing) {
        return
    }
    val config = DialogConfig.Builder(DialogType.EXCUTE, tag)
            .setTitle(title)
            .setMessage(message)
            .setConfirmText(confirmText)
            .setCancelText(cancelText)
            .setBackCancelable(cancelable)
            .setOutsideCancelable(touchOutside)
            .setShowClose(showClose)
            .build()
    val extras = DialogExtras()
    // The confirm callback is stored in the second slot and the cancel callback in the third.
    extras.secondCallback = confirmCallback
    extras.thirdCallback = cancelCallback
    DialogLauncher.showWithCallbacks(host.supportFragmentManager, config, extras, this, host)
}
