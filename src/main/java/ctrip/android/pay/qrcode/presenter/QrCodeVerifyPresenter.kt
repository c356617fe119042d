/*
 * Builds and shows the bank card verification dialog for one card ID and merchant. It reaches the
 * activity's fragment manager through the QRCodeFragment it holds by weak reference. Cancelling
 * the dialog asks the card view callback to generate a new QR code.
 */
package ctrip.android.pay.qrcode.presenter

import ctrip.android.pay.business.common.CardType2 as CardType
import ctrip.android.pay.qrcode.fragment.QRCodeFragment
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.listener.QRCodeCardView
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData

class QrCodeVerifyPresenter(
    private val callback: QRCodeCardView,
    private val cardInfoId: String,
    private val merchantInfo: MerchantInfo
) : WeakRefHolder<QRCodeFragment>() {
    private var verifyFragment: QrCodeVerifyFragment? = null

    fun getVerifyFragment() = verifyFragment

    fun showVerifyDialog(
        listener: QrCodeVerifyData.OnConfirmListener?
    ) {
        if (!hasRef()) return
        // A cardType of 1 maps to CCD. Any other value, including a card that getBankCard does not
        // find, maps to DC.
        val cardType = if (callback.getBankCard(cardInfoId)?.cardType == 1) {
            CardType.CCD
        } else {
            CardType.DC
        }
        val bankCardData = QrCodeVerifyFragment.CardBuilder(2)
            .setPhone(callback.getBankCard(cardInfoId)?.phone)
            .setCardInfoId(cardInfoId)
            .setCardTypeCategory(cardType)
            .setMerchantInfo(merchantInfo)
            .setConfirmListener(listener)
            .setCancelListener(VerifyCancelListener())
            .build()
        verifyFragment = QrCodeVerifyFragment().apply {
            setVerifyData(bankCardData)
        }
        // verifyFragment is stored even when no fragment manager is available and the dialog is
        // never shown.
        refValue?.getCtripActivity()?.supportFragmentManager?.let { verifyFragment?.show(it, QrCodeVerifyFragment.className) }
    }

    inner class VerifyCancelListener : QrCodeVerifyData.OnCancelListener {
        override fun onCancel(fragment: QrCodeVerifyFragment, from: Int): Boolean {
            callback.generateQRCode(null, true, false)
            return true
        }
    }


}
