/*
 * Launches the payment QR code page. start checks the activity and request, restores the
 * foundation context if it is missing, and rejects taps within 500 ms of the last accepted one. It
 * then sets the client id and opens CtripPayActivity hosting QRCodeFragment with the request
 * bundle. Each early exit and the success path is logged through logPayEvent, except a failed
 * checkArgs, which returns false with no log here.
 */
package ctrip.android.pay.qrcode.init

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.qrcode.fragment.QRCodeFragment
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.foundation.appinfo.AppInfo as ClientInfoManager
import ctrip.foundation.AppContext as FoundationContextHolder

// 收款码Task
class QRCodeTask {

    companion object {
        /**
         * Held in the companion object, so the debounce in start is shared by every QRCodeTask
         * instance in the process.
         */
        private var lastClickTime: Long = 0 //上个点击事件
    }

    // 启动fragment
    private fun launchFragment(activity: Activity, bundle: Bundle) {
        val intent = Intent(activity, CtripPayActivity::class.java)
        intent.putExtra("without_animation", true)
        intent.putExtra("Fragment_Class_Name", QRCodeFragment::class.java.name)
        intent.putExtra("BUNDLE_KEY", bundle)
        activity.startActivity(intent)
    }

    // 调用启动收款码页
    fun start(activity: Activity?, qrcodeReq: QRCodeReq?): Boolean {
        if (activity == null || qrcodeReq == null) {
            logPayEvent("o_pay_qrcode_start_failed_null_check_activity=${activity == null}_qrcodeReq=${qrcodeReq == null}_openID=${qrcodeReq?.openId}_requestID=${qrcodeReq?.requestId}")
            return false
        }

        if (FoundationContextHolder.getContext() == null) {
            logPayEvent("o_pay_qrcode_start_failed_null_check_context=${FoundationContextHolder.getContext() == null}_openID=${qrcodeReq.openId}_requestID=${qrcodeReq.requestId}")
            FoundationContextHolder.setContext(activity.applicationContext)
            FoundationContextHolder.registerApplication(activity.application)
        }

        val currentTime = System.currentTimeMillis()
        val timeCount = currentTime - lastClickTime
        // A gap of 1 to 499 ms counts as a double tap. For example, 1000 then 1300 gives 300 and
        // is rejected. A gap of 0, or a negative gap after a clock change, passes.
        if (timeCount in 1..499) {
            logPayEvent("o_pay_qrcode_start_failed_double_click_openID=${qrcodeReq.openId}_requestID=${qrcodeReq.requestId}")
            return false
        }

        // This is stored before checkArgs, so a request that fails validation still opens a new
        // debounce window.
        lastClickTime = currentTime

        if (!qrcodeReq.checkArgs()) {
            return false
        }

        ClientInfoManager.setClientId(qrcodeReq.clientId)
        launchFragment(activity, qrcodeReq.toBundle())

        logPayEvent("o_pay_qrcode_start_success_openID=${qrcodeReq.openId}_requestID=${qrcodeReq.requestId}")
        return true
    }

    /*
    * @ return 返回当前收款码版本*/
    fun getVersion(): String {
        return "4.1.12"
    }
}
