/*
 * Holds a logo bitmap plus a width and height that both start at zero.
 */
package ctrip.android.pay.qrcode.model

import android.graphics.Bitmap

class QrCodeLogo(val logo: Bitmap) {
    var logoWidth: Int = 0
    var logoHeight: Int = 0

    /**
     * Equality and hashCode use only the bitmap, so the size fields never affect it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is QrCodeLogo) {
            return logo == other.logo
        }
        return false
    }

    override fun hashCode(): Int {
        return logo.hashCode()
    }

    override fun toString(): String {
        return "QrCodeLogo(logo=$logo)"
    }
}
