/*
 * Drives the QR payment panel: createQrView builds the wrapper view and its bank-card presenter
 * once, showQrCode renders each server response into the panel and into any open full-screen view,
 * and taps on the panel's images open full-screen copies. Those full-screen views are created on
 * first tap from the weakly held context and reused afterwards. dismissQrViews and dismissError
 * close them again. FLAG_SECURE on the hosting Activity window is switched on and off separately
 * by the caller.
 */
package ctrip.android.pay.qrcode.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.WindowManager
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.observer.ScreenshotObserver
import ctrip.android.pay.qrcode.util.createQrCodeBitmaps
import ctrip.android.pay.qrcode.view.QrCodeFullView
import ctrip.android.pay.qrcode.view.QrCodeImageView
import ctrip.android.pay.qrcode.view.QrCodeWrapperView
import java.util.concurrent.atomic.AtomicBoolean

class QRCodePresenter(private val context: Context, private val cardListItemListener: CardListItemListener, screenShotCallback: ActionCallback)
    : WeakRefPresenter<Context>(context) {

    private var primaryQrView: QrCodeFullView? = null
    private var secondaryQrView: QrCodeFullView? = null
    private var qrCodePanel: QrCodeWrapperView? = null
    private var bankCardPresenter: BankCardItemPresenter? = null
    private var qrCodeText: String = ""
    private val screenShotHelper = ScreenshotObserver(context, screenShotCallback)
    private val isBusy = AtomicBoolean(false)

    /**
     * A full-screen view is created only on the first tap, and only while the weak reference still
     * yields a context. Both taps read images from qrCodePanel, so createQrView must have run
     * first.
     */
    private val qrCodeImageListener = object : QrCodeImageView.ImageClickListener {
        override fun onBarCodeClicked() {
            secondaryQrView ?: refValue?.let {
                secondaryQrView = QrCodeFullView(it)
            }

            (secondaryQrView)?.apply {
                // The barcode view uses a rounded background and shows the current qrCodeText
                // beneath the image.
                showQrCode(qrCodePanel!!.getBarCodeImg(), backgroundRadius = 90f,
                    displayText = "BarcodeFormat.CODE_128", displayTextBottom = qrCodeText)
            }
        }

        override fun onQrCodeClicked() {
            primaryQrView ?: refValue?.let {
                primaryQrView = QrCodeFullView(it)
            }
            (primaryQrView)?.apply {
                showQrCode(qrCodePanel!!.getQRCodeImg(), 0f, "")
            }
        }
    }

    // Returns null when the view was showing and got hidden, false otherwise
    private fun dismissQrView(view: QrCodeFullView?): Boolean? {
        view?.takeIf { it.isShowing() }?.apply { hideFullScreen(false) } ?: return false
        return null
    }

    fun showQrCode(generateQRResponse: GenerateQRResponseModel) {
        // If bitmap generation fails, the call returns before anything changes, so qrCodeText and
        // the panel keep the previous code.
        val qrCodeImg = createQrCodeBitmaps(generateQRResponse.qrcode) ?: return
        qrCodeText = generateQRResponse.qrcode
        // payTypeInfoModel must be non-null whenever the bank-card presenter exists.
        bankCardPresenter?.bind(generateQRResponse.payTypeInfoModel!!)
        qrCodePanel?.setQRCodeImage(arrayOf<Bitmap?>(*qrCodeImg))

        (primaryQrView?.takeIf { it.isShowing() } ?: secondaryQrView?.takeIf { it.isShowing() } ?: return)
            .updateQrCode(generateQRResponse.qrcode)
    }

    override fun showProgress() {
        super.showProgress()
        bankCardPresenter?.showProgress()
    }

    override fun dismissError() {
        super.dismissError()
        // Leaving the error state closes any full-screen view and lifts screenshot protection
        // before the secondary view redraws its bitmap.
        dismissQrViews()
        disableSecureFlag()
        secondaryQrView?.refreshCodeBitmap()
    }

    fun createQrView(): View? {
        // Built once, so later calls return the cached panel. It returns null if no panel exists
        // yet and the context is gone. The context must be a CtripBaseActivity for the card
        // presenter cast.
        qrCodePanel ?: refValue?.let { context ->
            val imageView = QrCodeImageView(context)
            qrCodePanel = QrCodeWrapperView(context, imageView)
            (qrCodePanel as QrCodeWrapperView).setQRCodeImageClickListener(qrCodeImageListener)
            bankCardPresenter ?: run {
                bankCardPresenter = BankCardItemPresenter(context as CtripBaseActivity, cardListItemListener)
            }
            qrCodePanel?.addPayTypeView(bankCardPresenter?.createCardListListener()!!)
        }

        return qrCodePanel
    }

    fun dismissQrViews() {
        // A null result means the secondary view was just hidden, so the primary is left alone.
        // The primary is dismissed only when the secondary was not showing.
        dismissQrView(secondaryQrView) ?: return
        dismissQrView(primaryQrView)
    }

    fun enableSecureFlag() {
        (context as? Activity)?.apply {
            // FLAG_SECURE makes Android block screenshots and screen recording of this window.
            // Nothing happens when the context is not an Activity.
            this.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun disableSecureFlag() {
        (context as? Activity)?.apply {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
