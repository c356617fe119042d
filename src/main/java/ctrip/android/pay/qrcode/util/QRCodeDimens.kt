/*
 * Computes the pixel sizes for the generated codes once, when the object is first used, and
 * exposes them through getters: a 160dp code size, a maximum height and a logo size.
 */
package ctrip.android.pay.qrcode.util

import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getDimensionPixelOffset2
import ctrip.foundation.util.DensityUtil2

// 二维码尺寸常量
object QRCodeDimens {
    // 二维码图片尺寸
    private val qrCodeSize =
        DensityUtil2.dpToPx(160)

    private val qrCodeMaxHeight = getDimensionPixelOffset2(R.dimen.pay_dimen_315dp)
    private val logoSize = getDimensionPixelOffset2(R.dimen.pay_dimen_80dp)


    fun getQrCodeSize(): Int {
        return qrCodeSize
    }

    fun getQrCodeMaxHeight(): Int {
        return qrCodeMaxHeight
    }

    fun getLogoSize(): Int {
        return logoSize
    }

}
