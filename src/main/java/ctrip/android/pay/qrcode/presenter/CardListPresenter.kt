/*
 * Shows a bank card list dialog over a weakly held activity and passes the user's choice back.
 * showBankList builds the list view with a new wrapping listener. That listener closes the dialog
 * by the same fragment tag it was shown under. It then forwards the event to the constructor
 * listener and, for selections, also to the optional select listener.
 */
package ctrip.android.pay.qrcode.presenter

import ctrip.android.basebusiness.fragment.FragmentUtils
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.helper.showDialog
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.listener.CardSelectListener
import ctrip.android.pay.qrcode.util.saveSetting
import ctrip.android.pay.qrcode.view.QRCodeCardListView

abstract class CardListPresenter(activity: CtripBaseActivity?, private val cardListener: CardListItemListener) : WeakRefPresenter<CtripBaseActivity>(activity) {

    private var cardSelectListener: CardSelectListener? = null


    private fun createCardListListener(): CardListItemListener = object : CardListItemListener {
        override fun onChangeCardClick() {
            cardListener.onChangeCardClick()
            FragmentUtils.removeFragment(refValue!!.supportFragmentManager, "TAG_QRCODE_BANK_LIST_DIALOG")
        }

        override fun onCardSelected(bankCard: BankCard) {
            // The chosen card's record id is saved before the dialog closes and before the
            // listeners run; refValue!! throws if the activity has already been collected.
            saveSetting("CARD_RECORD_ID_KEY", bankCard.cardRecordId)
            FragmentUtils.removeFragment(refValue!!.supportFragmentManager, "TAG_QRCODE_BANK_LIST_DIALOG")
            cardListener.onCardSelected(bankCard)
            cardSelectListener?.onCardSelected(bankCard)
        }
    }

    fun setCardSelectListener(listener: CardSelectListener?) {
        cardSelectListener = listener
    }

    fun showBankList(bankIcon: String, list: ArrayList<BankCard>) {
        val view = QRCodeCardListView(refValue!!, bankIcon, createCardListListener())
        view.setCardsData(list)
        showDialog(null, refValue!!, view, "TAG_QRCODE_BANK_LIST_DIALOG", true, true)
    }
}
