/*
 * Sends an SMS verification-code request and, on an accepted result, runs a once-per-second
 * countdown on the main thread. The countdown disables the send button and shows the seconds left.
 * The same PayResultModel handed to the sender is later read by SendSmsCallback to choose between
 * starting the countdown and restoring the button. rebind redirects later ticks to a new activity
 * and button, and cancelCountdown stops ticking for good by dropping the handler.
 */
package ctrip.android.pay.qrcode.presenter

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import ctrip.android.basebusiness.sotp.model.ErrorInfo
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.base.model.result.PayResultModel
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.business.sender.BusinessCallback
import ctrip.business.sender.NavigationHelper
import ctrip.business.sender.SenderResultModel

class SmsCodeCountdown constructor(private var activity: CtripBaseActivity, private var smsButton: TextView, private val clearCallback: ActionCallback) {
    /**
     * Seconds still to display; reset to 59 whenever a countdown finishes.
     */
    private var countdownSeconds = 59L
    private var handler: Handler? = Handler(Looper.getMainLooper())
    private val countdownTask = Runnable { tick() }

    private fun tick() {
        // Trace: starting at 59, each tick shows the value, decrements and reschedules, so labels
        // run from 59s down to 1s. The tick after that, at 0, restores the button and rearms 59.
        if (countdownSeconds <= 0) {
            handler?.removeCallbacks(countdownTask)
            resetButton()
            countdownSeconds = 59L
        } else {
            if (smsButton.isEnabled) {
                smsButton.isEnabled = false
            }
            // Produces a label such as "59s后" followed by the send-button string.
            smsButton.text = countdownSeconds.toString() + "s后" + getString4(R.string.pay_qrcode_sms_send)
            smsButton.setTextAppearance(smsButton.context, R.style.pay_12_999999)
            countdownSeconds--
            handler?.postDelayed(countdownTask, 1000)
        }
    }

    private fun resetButton() {
        smsButton.isEnabled = true
        smsButton.text = getString4(R.string.pay_qrcode_sms_send)
        smsButton.setTextAppearance(smsButton.context, R.style.pay_text_12_4c9ff0)
    }

    fun cancelCountdown() {
        // With the handler null, tick can still update the label once, but postDelayed no longer
        // schedules, so no countdown resumes.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    fun rebind(activity: CtripBaseActivity, smsButton: TextView) {
        this.activity = activity
        this.smsButton = smsButton
    }

    fun sendSms(merchantInfo: MerchantInfo, cardInfoId: String) {
        val resultModel = PayResultModel()
        val requestModel = QRCodeSender.sendSmsCode(merchantInfo, cardInfoId, resultModel)
        // Registers the request token under a fixed session key on the activity before dispatch.
        activity.replacePending("SEND_SMS_SESSION", requestModel.token)
        // The request is sent with a progress indicator, no dialog and no cancel option.
        val builder = SenderResultModel.SenderResultBuilder(requestModel)
            .setShowDialog(false)
            .setFinishOnResult(true)
            .setCancelable(false)
            .setShowProgress(true)
        val resultModelSender = builder.build()
        resultModelSender.addResultListener(SendSmsCallback(resultModel))
        NavigationHelper.dispatchSenderResult(resultModelSender, null, activity)
    }

    inner class SendSmsCallback constructor(private val resultModel: PayResultModel) :
        BusinessCallback() {
        override fun onSuccess(
            s: String?,
            errorInfo: ErrorInfo?,
            b: Boolean
        ) {
            // Result 0 starts the countdown silently, and 4 starts it and also shows the server
            // message. Any other value restores the button and shows the message.
            when (resultModel.result) {
                0 -> tick()
                4 -> {
                    tick()
                    CommonUtil.showToast(resultModel.reulstMessage)
                }
                else -> {
                    resetButton()
                    CommonUtil.showToast(resultModel.reulstMessage)
                }
            }
        }

        override fun onFailure(
            s: String?,
            errorInfo: ErrorInfo?,
            b: Boolean
        ) {
            // On failure the button is re-enabled at once so the user can retry.
            resetButton()
            CommonUtil.showToast(resultModel.reulstMessage)
        }

    }

}
