/*
 * Contract for the QR-code screen, combining QRCodeGenerator and ProgressCallback with accessors
 * for the request type, merchant info, discounts and card ID, plus pay-type selection, scan-result
 * handling and refresh, which shows loading unless told otherwise.
 */
package ctrip.android.pay.qrcode.ui.callback

import android.content.Intent
import ctrip.android.pay.qrcode.listener.QRCodeGenerator
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDiscountModel

interface QRCodeView : QRCodeGenerator, ProgressCallback {

    fun getRequestType(): Int

    fun getMerchantInfo(): MerchantInfo

    fun setSelectedPayType(payCode: Int)

    fun refreshQRCode(isLoading: Boolean = true)

    fun handleScanResult(data: Intent?): Boolean

    fun getDiscountModels():List<QRCodeDiscountModel>?

    fun getCardInfoId(): String?
}
