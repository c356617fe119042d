/*
 * Query result fields; the numbers start at zero and the strings are empty until filled.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.base.model.base.BaseModel

class QueryQRResultModel : BaseModel() {
    var resultCode: Int = 0
    var resultMsg: String = ""
    var payDetail = ""
    var pollingInterval = 0
    var cardInfoId = ""
    var riskType = 0
}
