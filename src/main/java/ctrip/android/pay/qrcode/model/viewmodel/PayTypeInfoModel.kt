/*
 * Groups payment-method display data; the icon list and card list are nullable, while the two
 * strings default to empty.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.base.model.base.BaseModel
import ctrip.android.pay.business.model.BankCard

class PayTypeInfoModel : BaseModel() {

    var merchantIcons: List<String>? = null

    var defaultCardRecordID: String = ""

    var bankIconUrl: String = ""

    var bankCardList: ArrayList<BankCard>? = null
}
