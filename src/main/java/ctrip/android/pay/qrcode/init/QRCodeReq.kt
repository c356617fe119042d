/*
 * Holds the arguments for opening the collection-code page. QRCodeTask calls checkArgs to reject
 * the request if any required field is null or empty. It then calls toBundle to pass all eight
 * values to the page, each under a key equal to its field name.
 */
package ctrip.android.pay.qrcode.init

import android.os.Bundle
import ctrip.android.pay.qrcode.request.QRCodeSender

// 收款码请求参数
class QRCodeReq {
    var source: String? = ""
    var schemeHeader: String? = ""
    var requestId: String? = ""
    var openId: String? = ""
    var timeStamp: String? = ""
    var sign: String? = ""
    var clientId: String? = ""
    /**
     * type is the only field checkArgs ignores, so it may reach the bundle as null.
     */
    var type: String? = null

    fun checkArgs(): Boolean {
        if (source.isNullOrEmpty()) {
            return false
        } else if (schemeHeader.isNullOrEmpty()) {
            return false
        } else if (requestId.isNullOrEmpty()) {
            return false
        } else if (openId.isNullOrEmpty()) {
            return false
        } else if (timeStamp.isNullOrEmpty()) {
            return false
        } else if (sign.isNullOrEmpty()) {
            return false
        } else if (clientId.isNullOrEmpty()) {
            // Only a missing clientId is reported to the exception log; the other empty fields
            // fail without a log.
            QRCodeSender.sendExceptionLog("clientId is empty, openid : $openId" + " " + " source : $source")
            return false
        } else {
            return true
        }
    }

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("source", source)
            putString("schemeHeader", schemeHeader)
            putString("requestId", requestId)
            putString("openId", openId)
            putString("timeStamp", timeStamp)
            putString("sign", sign)
            putString("clientId", clientId)
            putString("type", type)
        }
    }

}
