/*
 * Renders text as a QR code or a Code 128 barcode bitmap, black modules on white. The QR path can
 * paint a scaled logo over the centre, and then asks for the highest error correction so the
 * covered modules can still be read. Encoding errors are logged with the content and give null.
 */
package ctrip.android.pay.qrcode.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.lantalio.atom.im.qrcode.writer.QrMatrixWriter
import ctrip.android.pay.qrcode.model.QrCodeLogo
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.foundation.AppContext

object QRCodeGenerator {
    @JvmOverloads
    fun createQrCodeBitmap(content: String, widthPix: Int, heightPix: Int, logo: QrCodeLogo? = null): Bitmap? {

        try {
            // Blank content returns null without encoding.
            if (content.isNotBlank()) {
                val hints: MutableMap<EncodeHintType, Any> = mutableMapOf<EncodeHintType, Any>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                // Margin 0 lets the code fill the whole bitmap.
                hints[EncodeHintType.MARGIN] = 0
                if (logo != null) {
                    // Level H is needed because the logo hides modules in the centre.
                    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                }
                val writer = QrMatrixWriter()
                // The matrix is read with the requested width and height below, so it must be at
                // least that large.
                val matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
                val pixels = IntArray(widthPix * heightPix)
                val logoBitmap = logo?.logo
                // With no logo both sizes are 0, so inLogoArea can never be true.
                val logoWidth = logo?.logoWidth ?: 0
                val logoHeight = logo?.logoHeight ?: 0
                val resizedLogo = if (logo != null && logoBitmap != null) {
                    Bitmap.createScaledBitmap(logoBitmap, logo.logoWidth, logo.logoHeight, true)
                } else null // 重新定义长宽，不然logo会很大

                for (y in 0 until heightPix) {
                    for (x in 0 until widthPix) {
                        // Bounds are strict. Example: width 500 and logo width 100 give x from 201
                        // to 299, logo columns 1 to 99, so logo column 0 and the last row never
                        // show.
                        val inLogoArea = x > widthPix / 2 - logoWidth / 2 &&
                            x < widthPix / 2 + logoWidth / 2 &&
                            y > heightPix / 2 - logoHeight / 2 &&
                            y < heightPix / 2 + logoHeight / 2
                        val logoPixel = if (resizedLogo != null && inLogoArea) {
                            resizedLogo.getPixel(x - widthPix / 2 + logoWidth / 2, y - heightPix / 2 + logoHeight / 2)
                        } else 0

                        // A logo pixel of 0 (fully transparent) lets the code module behind it
                        // show through.
                        if (logoPixel != 0) {
                            pixels[y * widthPix + x] = logoPixel
                        } else {
                            // -0x1000000 is opaque black (0xFF000000) and -0x1 opaque white.
                            pixels[y * widthPix + x] = if (matrix.get(x, y)) -0x1000000 else -0x1
                        }
                    }
                }
                val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)
                return bitmap
            } else {
                return null
            }

        } catch (e: WriterException) {
            e.printStackTrace()
            // Only WriterException is caught; other exceptions reach the caller.
            QRCodeSender.sendExceptionLog("o_pay_create_qrcode_img_error" + "content:" + content + "error:" + e.message)
            return null
        }
    }

    /**
     * 创建带LOGO的二维码
     * @param content 文本内容
     * @param widthPix 图片宽度
     * @param heightPix 图片高度
     * @param logoId logo 的资源id
     */
    fun createLogoBarcodeBitmap(content: String, widthPix: Int, heightPix: Int, logoId: Int): Bitmap? {
        // The logo is sized to a fifth of each side, e.g. 100x100 on a 500x500 code.
        val resources = AppContext.getContext().resources
        val logoBitmap = BitmapFactory.decodeResource(resources, logoId)
        val logo = QrCodeLogo(logoBitmap)
        logo.logoHeight = heightPix / 5
        logo.logoWidth = widthPix / 5
        return createQrCodeBitmap(content, widthPix, heightPix, logo)
    }

    /**
     * 创建条形码
     *
     * @param widthPix  宽度
     * @param heightPix 高度
     * @return Bitmap 条形码
     */
    fun createBarcodeBitmap(content: String, widthPix: Int, heightPix: Int): Bitmap? {
        // Code 128 with no logo and no margin.
        val codeWriter = MultiFormatWriter()
        val hints: MutableMap<EncodeHintType, Any> = mutableMapOf<EncodeHintType, Any>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.MARGIN] = 0
        val bitMatrix: BitMatrix
        try {
            bitMatrix = codeWriter.encode(content, BarcodeFormat.CODE_128, widthPix, heightPix, hints)
        } catch (e: WriterException) {
            e.printStackTrace()
            QRCodeSender.sendExceptionLog("o_pay_create_barqrcode_img_error" + "content:" + content + "error:" + e.message)
            return null
        }
        // The pixel buffer and bitmap take their size from the matrix, not directly from widthPix
        // and heightPix.
        val width = bitMatrix.width
        val height = bitMatrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (bitMatrix.get(x, y)) -0x1000000 else -0x1
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

}
