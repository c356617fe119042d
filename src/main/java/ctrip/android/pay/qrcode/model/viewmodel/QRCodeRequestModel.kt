/*
 * Open base request for QR code calls, holding the operation type, merchant info and token fields.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.base.model.base.BaseModel

open class QRCodeRequestModel : BaseModel() {
    var optType: Int = 0
    var merchantInfo: MerchantInfo = MerchantInfo()
    var authToken = ""
    var vCode = ""
    var cardInfoId = ""
    var tokenType = ""
}
