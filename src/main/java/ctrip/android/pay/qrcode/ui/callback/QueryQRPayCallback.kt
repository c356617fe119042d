/*
 * Triggers a QR pay-result query; both arguments may be omitted, defaulting to null and false.
 */
package ctrip.android.pay.qrcode.ui.callback

import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel

interface QueryQRPayCallback {

    fun queryQRPayResult(queryQRRequestModel: QueryQRRequestModel? = null, subAction: Boolean = false)
}
