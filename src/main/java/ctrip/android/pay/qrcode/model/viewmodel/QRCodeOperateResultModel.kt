/*
 * A pay result that adds a sub-code string, empty by default.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.base.model.result.PayResultModel

class QRCodeOperateResultModel : PayResultModel() {
    var subCode: String = ""
}
