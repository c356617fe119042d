/*
 * Configures a verification dialog: a style constant picks the mode, while mutable body fields
 * carry the card, phone, amount, texts, button setup and merchant. Callers attach listeners that
 * receive a QrCodeVerifyFragment and return a Boolean. Equality, hashCode and toString use only
 * style, so two instances with different texts or listeners still compare equal.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import androidx.annotation.IntDef
import ctrip.android.pay.base.model.base.BaseModel
import ctrip.android.pay.business.common.CardType2
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment

/**
 * As style is the only constructor parameter, copy() carries over only style, and the body
 * properties in the copy take their defaults.
 */
data class QrCodeVerifyData(
        var style: Int = STYLE_NONE) : BaseModel() {
    var cardInfoId = ""  //绑卡Id
    var cardTypeCategory: CardType2 = CardType2.NULL
    var phone: String? = null
    var price: CharSequence? = null
    var remind: CharSequence? = null
    var title: CharSequence? = null
    var merchant: CharSequence? = null
    var showLeftButton = true
    var showRightButton = true
    var leftButtonText: CharSequence? = "取消"
    var rightButtonText: CharSequence? = "确定"
    var onCancelListener: OnCancelListener? = null
    var onConfirmListener: OnConfirmListener? = null
    var onForgotPasswordListener: OnForgotPasswordListener? = null
    var merchantInfo: MerchantInfo? = null

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is QrCodeVerifyData && this.style == other.style
    }

    override fun hashCode(): Int {
        // Returns style directly, e.g. STYLE_PASSWORD yields 3, which keeps it consistent with
        // equals.
        return style
    }

    override fun toString(): String {
        return "QrCodeVerifyData(style=$style)"
    }

    /**
     * The values of style: STYLE_NONE and STYLE_FINGERPRINT to STYLE_PAYMENT_DETAIL.
     */
    @IntDef(STYLE_NONE, STYLE_FINGERPRINT, STYLE_SMS_CODE, STYLE_PASSWORD, STYLE_OPEN_QR_CODE_FINGER,
            STYLE_OPEN_QR_CODE_PASSWORD, STYLE_PAYMENT_DETAIL)
    /**
     * Source retention means the IntDef check applies only during lint and compilation, not at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class QrCodeVerifyStyle

    companion object {
        /**
         * STYLE_NONE lies outside the 1 to 6 range used by the other styles.
         */
        const val STYLE_NONE: Int = 255
        const val STYLE_FINGERPRINT: Int = 1
        const val STYLE_SMS_CODE: Int = 2
        const val STYLE_PASSWORD: Int = 3
        const val STYLE_OPEN_QR_CODE_FINGER: Int = 4
        const val STYLE_OPEN_QR_CODE_PASSWORD: Int = 5
        const val STYLE_PAYMENT_DETAIL: Int = 6

        const val CANCEL_SCENE_CLOSE_ICON: Int = 1
        const val CANCEL_SCENE_CANCEL_BUTTON: Int = 2
    }

    interface OnCancelListener {

        fun onCancel(f: QrCodeVerifyFragment, from: Int): Boolean

    }

    interface OnConfirmListener {

        fun onConfirm(f: QrCodeVerifyFragment?, data: String?): Boolean

    }

    interface OnForgotPasswordListener {

        fun onForgotPassword(f: QrCodeVerifyFragment): Boolean

    }
}
