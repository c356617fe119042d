package ctrip.android.pay.qrcode.model

/**
 * What an icon of the QR-code pages shows, in order of precedence: a vector in a paint colour, a
 * local drawable, or an image from a URL.
 */
class QRCodeImageModel {
    var svgResId: Int = 0
    var svgColor: Int = 0
    var localResId: Int = 0
    var imageUrl: String = ""
}
