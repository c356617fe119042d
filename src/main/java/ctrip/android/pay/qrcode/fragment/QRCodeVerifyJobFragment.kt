/*
 * Runs an outside verification step behind an empty view and turns its result into the end of the
 * host activity. onViewCreated logs the current request, then starts the verification through the
 * hosting CtripPayActivity with a one-shot callback. The callback reads a status code and maps it
 * to one outcome. Each outcome goes through finishWithResult, which may show a toast, finishes the
 * activity, runs an action and clears the launcher's pending state. Only status "0" with a
 * non-empty password token sends anything back to the pending H5 callback.
 */
package ctrip.android.pay.qrcode.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.base.fragment.CtripBaseFragment
import ctrip.android.pay.base.h5.H5ResultHelper
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.presenter.QRCodeVerifyLauncher
import ctrip.android.pay.qrcode.util.QRCodeRequestHolder
import ctrip.android.pay.qrcode.util.logRequestInfo
import ctrip.android.pay.qrcode.util.startOutsideVerify
import org.json.JSONObject

class QRCodeVerifyJobFragment : CtripBaseFragment() {

    /**
     * Default action for outcomes that send nothing back.
     */
    private class NoOpAction : () -> Unit {
        override fun invoke() {
            doNothing()
        }

        private fun doNothing() {}
    }

    /**
     * Packs the password token and token type into a JSON object and hands it to the callback
     * QRCodeVerifyLauncher currently holds as pending.
     */
    private class SubmitPasswordAction(
        private val pwd: String?,
        private val tokenType: String?
    ) : () -> Unit {
        override fun invoke() {
            submitVerification()
        }

        private fun submitVerification() {
            val resultToSend = JSONObject()
            resultToSend.put("pwd", pwd)
            resultToSend.put("tokenType", tokenType)
            H5ResultHelper.sendResult(resultToSend, QRCodeVerifyLauncher.getPendingCallback())
        }
    }

    /**
     * The order is toast, finish, action, clear: the action runs before clearPending, so
     * SubmitPasswordAction reads the pending callback before it is cleared.
     */
    private fun finishWithResult(action: () -> Unit = NoOpAction(), msg: String? = null) {
        if (!msg.isNullOrBlank()) {
            CommonUtil.showToast(msg)
        }
        activity?.finish()
        action()
        QRCodeVerifyLauncher.clearPending()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A bare placeholder view, since the fragment shows nothing of its own.
        return View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The log key embeds the start time in milliseconds.
        val logKey = "o_pay_result_309_rc=4_start_time=" + System.currentTimeMillis()
        val merchantInfo = MerchantInfo().apply {
            // Missing ids are logged as empty strings.
            requestId = QRCodeRequestHolder.request.requestId ?: ""
            openId = QRCodeRequestHolder.request.openId ?: ""
        }
        logRequestInfo(logKey, merchantInfo)
        // The cast throws if the host is not a CtripPayActivity.
        val ctripPayActivity: CtripPayActivity = activity as CtripPayActivity
        startOutsideVerify(ctripPayActivity, QRCodeRequestHolder.request.openId, object : IntentCallback {
            override fun accept(intent: Intent?) {
                val ctripPayActivity: CtripPayActivity = activity as CtripPayActivity
                // Removes this callback from the activity so it does not stay registered after its
                // result.
                ctripPayActivity.removeListener(this)
                if (intent == null) {
                    // No result intent gives a toast ending in "(-1)".
                    finishWithResult(msg = getString(R.string.pay_foundation_network_unavailable) + "(-1)")
                    return
                }

                val statusCode = intent.getStringExtra("statusCode")
                val pwd = intent.getStringExtra("pwdToken")
                val tokenType = intent.getStringExtra("tokenType")

                if (statusCode.isNullOrEmpty()) {
                    finishWithResult(msg = getString(R.string.pay_foundation_network_unavailable) + "(-2)")
                    return
                }
                // Status "2" finishes quietly, with no toast and no result sent.
                if (statusCode == "2") {
                    finishWithResult()
                    return
                }
                if (statusCode == "0") {
                    // Status "0" without a token gives "(-3)" instead of a result.
                    if (pwd.isNullOrEmpty()) {
                        finishWithResult(msg = getString(R.string.pay_foundation_network_unavailable) + "(-3)")
                        return
                    }
                    finishWithResult(action = SubmitPasswordAction(pwd, tokenType))
                    return
                }
                // Any other status, e.g. "5", gives a toast ending in "(5-999)".
                finishWithResult(msg = getString(R.string.pay_foundation_network_unavailable) + "(" + statusCode + "-999)")
            }
        })
    }
}
