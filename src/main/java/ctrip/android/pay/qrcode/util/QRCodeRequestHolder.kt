/*
 * Process-wide holder for the current QR request, a verifying flag and weak references to
 * activities so they can all be closed together. The weak references let finished activities be
 * collected while still registered.
 */
package ctrip.android.pay.qrcode.util

import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.qrcode.init.QRCodeReq
import ctrip.business.transport.PayServiceManager
import java.lang.ref.WeakReference

object QRCodeRequestHolder {
    val request = QRCodeReq()
    var verifying = false

    private var activities: HashSet<WeakReference<CtripBaseActivity>>? = null
    /**
     * The set is created lazily and null activities are ignored; WeakReference compares by
     * identity, so registering one activity twice adds two entries.
     */
    fun registerActivity(activity: CtripBaseActivity?) {
        if (activities == null) {
            activities = HashSet()
        }
        if (activity != null) {
            activities?.add(WeakReference(activity))
        }
    }

    /**
     * Closes each activity still alive, skips collected ones, then drops the set.
     */
    fun finishAllActivities() {
        activities?.let {
            for (ref in it) {
                val activity = ref.get()
                if (activity != null) {
                    activity.closePage()
                }
            }
        }
        activities?.let {
            it.clear()
            activities = null
        }
    }

    /**
     * Whether the QR page has been counted as shown in this session, and whether the user has
     * pressed back on it; both last until the process ends.
     */
    private var pageTracked = false
    private var backPressed = false

    fun isPageTracked() = pageTracked

    fun setPageTracked(tracked: Boolean) {
        pageTracked = tracked
    }

    fun markBackPressed() {
        backPressed = true
    }

    fun clearBackPressed() {
        backPressed = false
    }

    fun resetVerifying() {
        verifying = false
    }
    /**
     * Drops the activity set without closing the pages, clears verifying and resets the pay
     * service; the request, pageTracked and backPressed keep their values.
     */
    fun reset() {
        activities?.clear()
        activities = null
        verifying = false
        // 重置支付服务
        PayServiceManager.getInstance().reset()
    }
}
