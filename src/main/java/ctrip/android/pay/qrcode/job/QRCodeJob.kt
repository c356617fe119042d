/*
 * Handles the H5 call that opens the QR code pay flow. It answers the page at once by echoing the
 * payload and logs the payload without its password. It then either ends the flow or launches
 * CtripPayActivity through BaseH5PayJob.startPayActivity, which calls the onPrepareIntent override
 * here. The flags that doJob puts on the intent therefore decide whether an in-progress
 * QRCodeFragment is restored from QRCodeRequestHolder.
 */
package ctrip.android.pay.qrcode.job

import android.content.Intent
import android.util.Base64
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.h5.H5ResultHelper
import ctrip.android.pay.qrcode.fragment.QRCodeFragment
import ctrip.android.pay.qrcode.util.QRCodeRequestHolder
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.android.view.h5.jsbridge.HybridHandler
import ctrip.android.view.h5.view.H5Fragment
import org.json.JSONException
import org.json.JSONObject

class QRCodeJob(context: H5Fragment, private val businessCode: String) : BaseH5PayJob(context, businessCode) {

    override fun onPrepareIntent(intent: Intent?) {

        // 进行中的流程，直接还原QRCodeFragment
        if (intent?.getBooleanExtra("JOB_PARAMS_OPENING_PROCESS", false) == true) {
            intent?.putExtra("without_animation", true)
            intent?.putExtra("Fragment_Class_Name", QRCodeFragment::class.java.name)
            intent?.putExtra("BUNDLE_KEY", QRCodeRequestHolder.request.toBundle())
        } else {
            super.onPrepareIntent(intent)
        }
    }

    override fun doJob(inJsonObj: JSONObject?, listener: HybridHandler.ResultCallback2) {
        H5ResultHelper.sendResult(inJsonObj ?: JSONObject(), listener)
        // 日志中不记录密码
        val logJsonObj = inJsonObj?.let { JSONObject(it.toString()).apply { remove("pwd") } }
        logPayEvent("o_pay_qr_code_job_show_19101_inJsonObj: " + Base64.encodeToString(logJsonObj.toString().toByteArray(), Base64.DEFAULT))

        if (inJsonObj != null) {
            var isMidwayBack = false
            var isOpeningProcess = false
            var isVerified = false
            var tokenType = ""
            try {
                isMidwayBack = inJsonObj.optBoolean("isMidwayBack", false)
                isOpeningProcess = inJsonObj.optBoolean("isOpeningProcess", false)
                isVerified = inJsonObj.optBoolean("isVerified", false)
                tokenType = inJsonObj.optString("tokenType", "")

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Both flags together mean the user backed out partway through an opening flow, so the
            // held request is cleared and all registered activities are finished instead of
            // launching a new one.
            if (isMidwayBack && isOpeningProcess) {
                QRCodeRequestHolder.reset()
                QRCodeRequestHolder.finishAllActivities()
            } else {
                // The host is registered only when it is a CtripBaseActivity; otherwise null is
                // passed.
                QRCodeRequestHolder.registerActivity(activity as? CtripBaseActivity)
                val intent = Intent().apply {
                    putExtra("IS_MIDWAY_BACK", isMidwayBack)
                    putExtra("JOB_PARAMS_OPENING_PROCESS", isOpeningProcess)
                    putExtra("JOB_PARAMS_PWD_OR_FINGER_VERIFIED", isVerified)
                    putExtra("JOB_PARAMS_TOKEN_TYPE", tokenType)
                }

                this.startPayActivity(inJsonObj, intent)
            }
        }
    }

}
