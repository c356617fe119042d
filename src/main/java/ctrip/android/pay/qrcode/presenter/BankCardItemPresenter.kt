/*
 * Shows the selected bank card inside the QR code panel and opens the card list when it is tapped.
 * createCardListListener must run first to create the BankInfoView. bind then fills that view from
 * a PayTypeInfoModel, and the CardSelectListener it installs redraws the view whenever another
 * card is picked from the list.
 */
package ctrip.android.pay.qrcode.presenter

import android.view.View
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.listener.CardSelectListener
import ctrip.android.pay.qrcode.model.viewmodel.PayTypeInfoModel
import ctrip.android.pay.qrcode.util.QRCodeImageLoader
import ctrip.android.pay.qrcode.view.BankInfoView

class BankCardItemPresenter(
    activity: CtripBaseActivity,
    cardListItemListener: CardListItemListener
) : CardListPresenter(activity, cardListItemListener) {
    private var bankCardView: BankInfoView? = null
    private var bankIconUrl: String = ""

    private fun showBankCard(model: BankCard) {
        bankCardView?.setBankName(model.bankName)
        QRCodeImageLoader.showBankIcon(refValue!!, model.bankCode, bankCardView?.mBankIcon, bankIconUrl, model.status)
    }

    private fun createCardListItemListener() = object : CardSelectListener {
        override fun onCardSelected(model: BankCard) {
            showBankCard(model)
        }
    }

    fun bind(model: PayTypeInfoModel) {
        bankIconUrl = model.bankIconUrl
        // The view's tag holds the default card record ID that was last drawn. A bind with the
        // same ID skips the redraw and the listener reset, while the first bind always redraws
        // because the tag starts out null.
        if (bankCardView?.tag != model.defaultCardRecordID) {
            QRCodeImageLoader.findBankCard(model.bankCardList, model.defaultCardRecordID)?.let {
                showBankCard(it)
            }
            bankCardView?.tag = model.defaultCardRecordID
            setCardSelectListener(createCardListItemListener())
        }
        bankCardView?.setOnClickListener {
            showBankList(bankIconUrl, model.bankCardList!!)
        }
    }

    fun createCardListListener(): View? {
        bankCardView = BankInfoView(refValue!!)
        return bankCardView
    }
}
