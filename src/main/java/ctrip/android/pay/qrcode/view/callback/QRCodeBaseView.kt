package ctrip.android.pay.qrcode.view.callback

import android.view.View
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeStyleModel
import ctrip.android.pay.qrcode.view.QRCodeContainerView

/**
 * The QR-code page as its presenter sees it: the host screen, the content it shows and the page
 * events it reports.
 */
interface QRCodeBaseView {
    fun getCurrentPageId(): Int

    fun trackPage(pageName: String)

    fun onBack()

    fun getContentView(): QRCodeContainerView?

    fun getCtripActivity(): CtripBaseActivity?

    fun setTitleVisibility(isVisible: Boolean)

    fun onLoadingChanged(isLoading: Boolean)

    fun showQrCodeView(qrCodeView: View, styleModel: QRCodeStyleModel)

    fun addNewIntentListener(newIntentListener: IntentCallback)

    fun removeNewIntentListener(newIntentListener: IntentCallback)
}
