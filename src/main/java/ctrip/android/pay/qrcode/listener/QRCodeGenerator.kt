/*
 * A single QR generation call whose defaults are no request model, no reset, no retry, and an
 * initial call.
 */
package ctrip.android.pay.qrcode.listener

import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRRequestModel

interface QRCodeGenerator {

    fun generateQRCode(requestModel: GenerateQRRequestModel? = null, reset: Boolean = false, isRetry: Boolean = false, isInit: Boolean = true)
}
