/*
 * Base H5 job that launches CtripPayActivity from the hosting activity, passing the password from
 * the H5 payload and the business code as extras. Subclasses add extras through onPrepareIntent,
 * which runs after the target class is set but before the password and business code are written,
 * so those two keys override any same keys a subclass sets.
 */
package ctrip.android.pay.qrcode.job

import android.content.Intent
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.view.h5.jsbridge.HybridHandler
import ctrip.android.view.h5.view.H5Fragment
import org.json.JSONException
import org.json.JSONObject

open class BaseH5PayJob(h5Fragment: H5Fragment, private val businessCode: String) : H5JobBase(h5Fragment) {

    protected fun startPayActivity(inJsonObj: JSONObject?, intent: Intent = Intent()) {
        // A null payload launches nothing.
        if (inJsonObj != null) {
            var pwd = ""
            try {
                pwd = inJsonObj.optString("pwd", "")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            intent.setClass(activity, CtripPayActivity::class.java)
            onPrepareIntent(intent)
            intent.putExtra("TRANSFER_PASSWORD", pwd)
            intent.putExtra("BUSINESS_CODE", businessCode)
            activity.startActivity(intent)
        }
    }

    open fun onPrepareIntent(intent: Intent?) {}

    override fun doJob(inJsonObj: JSONObject?, listener: HybridHandler.ResultCallback2) {
        startPayActivity(inJsonObj)
    }

}
