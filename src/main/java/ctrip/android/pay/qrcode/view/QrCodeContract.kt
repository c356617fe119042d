package ctrip.android.pay.qrcode.view

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * The parts of the QR-code page that stand in for one another.
 */
interface QrCodeContract {
    /**
     * A view that shows the bar code and the QR code, and reports taps on them.
     */
    interface QrCodeImageHost {
        fun getBarCodeImg(): ImageView

        fun getQRCodeImg(): ImageView

        fun setQRCodeImage(bitmaps: Array<Bitmap?>)

        fun setQRCodeImageClickListener(listener: QrCodeImageView.ImageClickListener)
    }
}
