package ctrip.android.pay.qrcode.listener

import ctrip.android.pay.business.model.BankCard

/**
 * on bank card selected callback
 */
interface CardSelectListener {

    /**
     * Called with the card the user picked from the list.
     */
    public fun onCardSelected(bankCard: BankCard)
}
