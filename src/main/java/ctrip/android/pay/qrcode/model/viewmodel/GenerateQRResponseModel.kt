/*
 * Response fields for generating a QR code, with clean() resetting them in place for reuse.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.base.model.base.BaseModel

class GenerateQRResponseModel : BaseModel() {
    var resultCode: Int = 0
    var resultMsg: String = ""
    var scanCodeId: String = ""
    var qrcode: String = ""
    var status: Int = 0
    var discountTip: String? = null
    var payTypeInfoModel: PayTypeInfoModel? = PayTypeInfoModel()

    /**
     * Resets each field here after the base reset, giving payTypeInfoModel a fresh instance and
     * discountTip an empty string.
     */
    override fun clean() {
        super.clean()
        resultCode = 0
        resultMsg = ""
        scanCodeId = ""
        qrcode = ""
        discountTip = ""
        status = 0
        payTypeInfoModel = PayTypeInfoModel()
    }
}
