/*
 * Answers an H5 bridge call with payment-success details kept as JSON text in
 * QRCodeStore.sourceName. A log event is sent only when that text is non-blank; the text is then
 * parsed and returned to the page through H5ResultHelper.
 */
package ctrip.android.pay.qrcode.job

import ctrip.android.pay.base.h5.H5ResultHelper
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.qrcode.util.QRCodeStore
import ctrip.android.view.h5.jsbridge.HybridHandler
import ctrip.android.view.h5.view.H5Fragment
import ctrip.foundation.util.Logger2
import org.json.JSONException
import org.json.JSONObject

class PaySuccessInfoJob(h5Fragment: H5Fragment) : H5JobBase(h5Fragment) {

    override fun doJob(inJsonObj: JSONObject?, listener: HybridHandler.ResultCallback2) {
        Logger2.debugWithTag("GetPaySuccess", QRCodeStore.sourceName)
        if (!QRCodeStore.sourceName.isBlank()){
            QRCodeSender.sendExceptionLog("o_pay_qrcode_get_successInfo")
        }
        try {
            val json = JSONObject(QRCodeStore.sourceName)
            H5ResultHelper.sendResult(json, listener)
        } catch (e: JSONException) {
            e.printStackTrace()
            H5ResultHelper.sendResult(JSONObject(), listener)
        }
    }


}
