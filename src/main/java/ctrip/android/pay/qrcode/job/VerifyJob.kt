/*
 * Starts QR code verification from an H5 call by passing the hosting activity, the payload and the
 * callback to QRCodeVerifyLauncher.
 */
package ctrip.android.pay.qrcode.job

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.qrcode.presenter.QRCodeVerifyLauncher
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.android.view.h5.jsbridge.HybridHandler
import ctrip.android.view.h5.view.H5Fragment
import org.json.JSONObject

class VerifyJob(h5Fragment: H5Fragment?) : H5JobBase(h5Fragment) {

    override fun doJob(inJsonObj: JSONObject?, callback: HybridHandler.ResultCallback2?) {
        val h5Container = activity
        // With no host activity the call is logged and dropped, and the callback is never invoked;
        // otherwise the host must be a FragmentActivity, because the cast is unchecked.
        if (h5Container == null) {
            logPayEvent("o_pay_qrcode_verify_job_h5Container_null")
            return
        }
        QRCodeVerifyLauncher.start(h5Container as FragmentActivity, inJsonObj, callback)
    }
}
