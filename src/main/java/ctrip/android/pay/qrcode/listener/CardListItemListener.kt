/*
 * Adds a change-card click callback to the card selection callback.
 */
package ctrip.android.pay.qrcode.listener

interface CardListItemListener : CardSelectListener {

    fun onChangeCardClick()
}
