/*
 * Display style for a QR code screen: colour resource IDs for the title and background, plus one
 * of two style constants.
 */
package ctrip.android.pay.qrcode.model.viewmodel

import ctrip.android.pay.R
import ctrip.android.pay.base.model.base.BaseModel

class QRCodeStyleModel : BaseModel() {
    var titleTextColor = R.color.pay_color_666666

    var bgResource: Int = R.color.pay_color_f2f4f6

    var style: Int = QRCODE_BLACK_STYLE

    companion object {
        const val QRCODE_BLACK_STYLE = 1
        const val QRCODE_WHITE_STYLE = 2
    }
}
