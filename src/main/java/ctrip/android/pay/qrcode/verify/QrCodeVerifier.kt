/*
 * Collects price, merchant and cancel and confirm listeners through setters, then show builds a
 * QrCodeVerifyFragment from them and displays it on the activity's fragment manager. The settings
 * are read only when show runs, so the setters have to be called before it. The companion shows a
 * single-button locked-password dialog without needing a verifier instance.
 */
package ctrip.android.pay.qrcode.verify

import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.helper.PayDialogShower
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData

/**
 * 扫码支付验证管理类
 */
class QrCodeVerifier(activity: FragmentActivity?, hasOpenedFinger: Boolean) :
    FingerprintVerifyBase(activity, hasOpenedFinger) {

    companion object {

        /**
         * The dialog is tagged "PAY_PASSWORD_LOCKED" and uses the localized OK text; confirm may
         * be null.
         */
        fun showPasswordLocked(activity: FragmentActivity, errorInfo: String, confirm: ActionCallback? = null) {
            PayDialogShower.showSingleDialogForActivity(
                activity,
                errorInfo,
                getString4(R.string.pay_ok),
                "PAY_PASSWORD_LOCKED",
                confirm
            )
        }
    }

    private var fragment: QrCodeVerifyFragment? = null

    fun getFragment() = fragment

    private var price: CharSequence? = null

    private var merchant: CharSequence? = null

    private var cancelListener: QrCodeVerifyData.OnCancelListener? = null

    private var confirmListener: QrCodeVerifyData.OnConfirmListener? = null

    private var verifyMode = 1

    fun setOnCancelListener(onCancelListener: QrCodeVerifyData.OnCancelListener) {
        this.cancelListener = onCancelListener
    }

    fun setOnConfirmListener(onConfirmListener: QrCodeVerifyData.OnConfirmListener) {
        this.confirmListener = onConfirmListener
    }

    fun setPrice(price: CharSequence) {
        this.price = price
    }

    fun getVerifyFragment(): QrCodeVerifyFragment? {
        return fragment
    }

    fun setMerchant(merchant: CharSequence) {
        this.merchant = merchant
    }

    fun show() {
        // Returns early only when the stored fragment is visible; a fragment that is stored but
        // hidden or dismissed is replaced by a new one.
        if (fragment != null && fragment!!.isVisible) {
            return
        }
        val builder = QrCodeVerifyFragment
            .BaseBuilder(6)
        builder.setPrice(this.price)
        builder.setMerchant(this.merchant)
        builder.setCancelListener(this.cancelListener)
        builder.setConfirmListener(this.confirmListener)
        // Each show that gets past the check creates a new fragment, so getFragment and
        // getVerifyFragment return the latest one.
        fragment = QrCodeVerifyFragment()
        fragment?.setVerifyData(builder.build())
        // With a null activity the fragment is still created and stored, but it is never shown.
        getActivity()?.let { fragment?.show(it.supportFragmentManager, QrCodeVerifyFragment.className) }
    }
}
