/*
 * Extends the style view contract with a bank card lookup by id, access to the host activity, and
 * loading toggles.
 */
package ctrip.android.pay.qrcode.listener

import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.business.model.BankCard

interface QRCodeCardView : QRCodeStyleView {

    fun getBankCard(bankCardId: String): BankCard?

    fun getActivity(): CtripBaseActivity?

    fun hideLoading()

    fun showLoading()
}
