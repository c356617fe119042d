/*
 * Opens the second verification screen by starting CtripPayActivity with QRCodeVerifyJobFragment's
 * class name. The JSON payload and the hybrid result callback are kept in companion fields so they
 * outlive the launching call. Callers use start, which stores both values and then launches, and
 * clearPending resets both to null.
 */
package ctrip.android.pay.qrcode.presenter

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.qrcode.fragment.QRCodeVerifyJobFragment
import ctrip.android.view.h5.jsbridge.HybridHandler
import org.json.JSONObject

class QRCodeVerifyLauncher {
    private var activity: FragmentActivity? = null

    /**
     * 启动二次验证页面
     */
    fun launchActivity() {
        val bankCardContainer = Intent(activity, CtripPayActivity::class.java)
        bankCardContainer.putExtra("without_animation", true)
        bankCardContainer.putExtra("Fragment_Class_Name", QRCodeVerifyJobFragment::class.java.name)
        // With no activity set, the intent is built but nothing is started.
        activity?.startActivity(bankCardContainer)
    }

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    companion object {
        /**
         * These fields are shared across all instances. They hold their values until clearPending
         * runs or the next start overwrites them.
         */
        private var pendingJson: JSONObject? = null
        private var pendingCallback: HybridHandler.ResultCallback2? = null
        fun getPendingCallback() = pendingCallback
        fun clearPending() {
            setPendingObject(null)
            setPendingCallback(null)
        }

        fun setPendingObject(json: JSONObject?) {
            pendingJson = json
        }

        fun setPendingCallback(callback: HybridHandler.ResultCallback2?) {
            pendingCallback = callback
        }

        fun start(activity: FragmentActivity, json: JSONObject?, callback: HybridHandler.ResultCallback2?) {
            setPendingObject(json)
            setPendingCallback(callback)
            val launcher = QRCodeVerifyLauncher()
            launcher.setActivity(activity)
            launcher.launchActivity()
        }
    }
}
