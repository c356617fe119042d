/*
 * Six string fields describing a merchant, each defaulting to an empty string.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.business.BusinessBaseBean

class MerchantInfo : BusinessBaseBean() {
    var openId = ""
    var source = ""
    var requestId = ""
    var timeStamp = ""
    var sign = ""
    var type = ""
}
