/*
 * Builds the status view shown for an expired card from a QR generation response. The secondary
 * button runs the rebind callback, and the main button opens the inherited bank list from the
 * response's card data.
 */
package ctrip.android.pay.qrcode.presenter

import android.view.View
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.view.QrCodeStatusView

class ExpiredCardView(activity: CtripBaseActivity?,
                      private val responseModel: GenerateQRResponseModel,
                      private val rebindCallback: ActionCallback,
                      listener: CardListItemListener) : CardListPresenter(activity, listener) {

    private var initialized = false

    private fun bindBankCards() {
        // Called only when the change button is tapped, so a missing payTypeInfoModel or
        // bankCardList throws at that point, not when the view is built.
        val payTypeInfoModel = responseModel.payTypeInfoModel!!
        val bankIcon = payTypeInfoModel.bankIconUrl
        val bankCardList = payTypeInfoModel.bankCardList!!
        showBankList(bankIcon, bankCardList)
    }

    fun createExpiredView(): View? {
        initialized = false
        return QrCodeStatusView(refValue!!, false).apply {
            setImageView(ctrip.android.pay.R.drawable.pay_qrcode_tip)
            setTitle(ctrip.android.pay.R.string.pay_qrcode_card_expired_title)
            // resultMsg must be non-null here, or building the view throws.
            setContentText(responseModel.resultMsg!!)
            setSecondaryButtonAction(ctrip.android.pay.R.string.pay_qrcode_card_expired_bind) {
                rebindCallback.execute()
            }
            setButtonAction(ctrip.android.pay.R.string.pay_qrcode_card_expired_change) {
                bindBankCards()
            }
        }
    }

}
