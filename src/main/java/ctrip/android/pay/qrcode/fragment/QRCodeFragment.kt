/*
 * Hosts the QR-code payment page: it builds the container view, creates a QRCodePagePresenter from
 * the activity's intent bundle, and shows whatever QR-code view the presenter hands back through
 * showQrCodeView. User actions from the title bar, the function menu and the dialogs become
 * operate requests that all go through sendRequest, whose callbacks either close the page or ask
 * the presenter to regenerate the code. The presenter must exist before sendRequest runs, since it
 * reads merchant info through a non-null assertion, and it is created in onCreateView. The
 * stateSaved flag is set and cleared across lifecycle callbacks so that onDestroy keeps the cached
 * QRCodeStore models when the instance state was saved.
 */
package ctrip.android.pay.qrcode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.sotp.model.ErrorInfo
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.callback.ConditionCallback
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.base.fragment.CtripServiceFragment
import ctrip.android.pay.base.fragment.FragmentUtils
import ctrip.android.pay.base.helper.StatusBarUtil
import ctrip.android.pay.base.helper.getColor2
import ctrip.android.pay.base.helper.getDimensionPixelOffset2
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.base.helper.showDialog
import ctrip.android.pay.base.helper.showExecuteDialog
import ctrip.android.pay.qrcode.listener.QRCodeCardView
import ctrip.android.pay.qrcode.listener.QRCodeViewCallback
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeOperateResultModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeStyleModel
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.qrcode.presenter.QRCodePagePresenter
import ctrip.android.pay.qrcode.presenter.QrCodeVerifyPresenter
import ctrip.android.pay.qrcode.ui.callback.QRCodeView
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.qrcode.util.QRCodeConfig
import ctrip.android.pay.qrcode.util.QRCodeRequestHolder as QRCodeSession
import ctrip.android.pay.qrcode.util.QRCodeStore
import ctrip.android.pay.qrcode.util.getSetting
import ctrip.android.pay.qrcode.util.isFlagTwoUnset
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.android.pay.qrcode.util.openHybridPage
import ctrip.android.pay.qrcode.util.pickChannelText
import ctrip.android.pay.qrcode.util.saveSetting
import ctrip.android.pay.qrcode.view.FunctionMenu
import ctrip.android.pay.qrcode.view.QRCodeAlertView
import ctrip.android.pay.qrcode.view.QRCodeContainerView
import ctrip.android.pay.qrcode.view.callback.QRCodeBaseView
import ctrip.business.sender.BusinessCallback
import ctrip.business.sender.NavigationHelper
import ctrip.business.sender.SenderResultModel
import ctrip.foundation.util.DensityUtil2 as DensityUtil
import ctrip.foundation.util.NetworkUtils

/**
 * Receives true when an operate request succeeded and false when it failed, after
 * createPaymentCallback has handled the toast and the bit change.
 */
private typealias QRCodePagePresenterCallback = (isSuccess: Boolean) -> Unit

/**
 * 二维码页面的 V 层
 */
class QRCodeFragment : CtripServiceFragment(), ConditionCallback, QRCodeViewCallback, QRCodeBaseView {

    companion object {
        /**
         * Dialog tag shared by the stop-use dialog and the close-without-password dialog.
         */
        const val TAG_QRCODE_STOP = "TAG_QRCODE_STOP"
        const val TAG_QRCODE_OPEN_PAYMENT_ALERT = "TAG_QRCODE_OPEN_PAYMENT_ALERT"
        private const val TAG_QRCODE_MORE_MENU_DIALOG = "TAG_QRCODE_MORE_MENU_DIALOG"

        /**
         * Preference key for the root warning; the stored value "false" means the user dismissed
         * it, and any other value, including the default "true", keeps it showing.
         */
        const val KEY_QR_CODE_LAST_SHOW_REMIND = "pay_qrcode_show_remind_on_root_mobile"
    }

    /**
     * Set in onCreateView; calls made before then go to null and do nothing, except in
     * sendRequest, which asserts it is non-null.
     */
    private var presenter: QRCodeView? = null

    private var contentView: QRCodeContainerView? = null

    /**
     * The QR-code view shown last; showQrCodeView compares against it to skip repeated calls with
     * the same view.
     */
    private var currentView: View? = null

    /**
     * With the defaults this sends optType 1, runs no progress indicator, and closes the page on
     * success.
     */
    private fun sendRequest(model: QRCodeRequestModel = QRCodeRequestModel().apply { optType = 1 },
                            isLoading: Boolean = false,
                            callback: BusinessCallback = createBackCallBack()) {
        // Only optType, cardInfoId and vCode are copied from the caller's model; merchant info
        // always comes from the presenter.
        val newQRCodeRequestModel = QRCodeRequestModel()
        newQRCodeRequestModel.merchantInfo = presenter!!.getMerchantInfo()
        newQRCodeRequestModel.optType = model.optType
        newQRCodeRequestModel.authToken = ""
        newQRCodeRequestModel.cardInfoId = model.cardInfoId
        newQRCodeRequestModel.vCode = model.vCode
        val responseClient = QRCodeOperateResultModel()
        val requestClient = QRCodeSender.sendOperateQR(newQRCodeRequestModel, responseClient)
        // The request token goes to replacePending under one fixed key, whatever the optType.
        getCtripActivity()?.replacePending("SEND_QRCODE_STOP_SESSION", requestClient.token)
        val resultBuilder = SenderResultModel.SenderResultBuilder(requestClient).setShowDialog(false)
                .setFinishOnResult(false).setCancelable(false).setShowProgress(isLoading)
        val resultModel = resultBuilder.build()
        resultModel.addResultListener(callback)
        NavigationHelper.dispatchSenderResult(resultModel, null, activity)
    }

    private fun applyStyle(qrCodeStyleModel: QRCodeStyleModel) {
        contentView?.tag = qrCodeStyleModel.style
        contentView?.mTitleView?.setTitle(getString4(R.string.pay_qrcode_title), qrCodeStyleModel.titleTextColor)
        contentView?.mTitleView?.setBackIcon(qrCodeStyleModel.titleTextColor, R.raw.pay_quick_left_arrow)
        contentView?.mTitleView?.setBackIcon(qrCodeStyleModel.titleTextColor, R.raw.pay_quick_left_arrow)
        // The style value stored in the tag is what showQrCodeView compares against to skip
        // restyling.
        contentView?.setBackgroundColor(getColor2(qrCodeStyleModel.bgResource))
    }

    /**
     * On success the page closes through check(); on failure only a toast appears and the page
     * stays open.
     */
    private fun createBackCallBack() = object : BusinessCallback() {
        override fun onSuccess(key: String?, info: ErrorInfo?, isAnswer: Boolean) {
            check()
        }

        override fun onFailure(key: String?, info: ErrorInfo?, isAnswer: Boolean) {
            if (info != null) {
                CommonUtil.showToast(info.getMessage())
            }
        }
    }

    private fun queryOrderStatus() {
        presenter?.generateQRCode(null, false, true)
    }

    private fun showVerifyDialog() {
        // A presenter that is not a QRCodeCardView makes the safe cast fail with an exception
        // rather than give null.
        val qrCodeView = presenter as QRCodeCardView?
        val cardInfoId = presenter?.getCardInfoId()
        val merchantInfo = presenter?.getMerchantInfo()
        if (qrCodeView != null && cardInfoId != null && merchantInfo != null) {
            val verifyPresenter = QrCodeVerifyPresenter(qrCodeView, cardInfoId, merchantInfo)
            verifyPresenter.setRef(this)
            verifyPresenter.showVerifyDialog(object : QrCodeVerifyData.OnConfirmListener {
                override fun onConfirm(dialog: QrCodeVerifyFragment?, value: String?): Boolean {
                    sendRequest(QRCodeRequestModel().apply {
                        // optType 4 carries the entered code and card id; a null entry is sent as
                        // an empty code.
                        optType = 4
                        vCode = value ?: ""
                        this.cardInfoId = cardInfoId
                    }, true, createPaymentCallback(false) { isSuccess ->
                        if (isSuccess) {
                            dialog?.dismissAllowingStateLoss()
                            presenter?.generateQRCode(null, false, true)
                        } else {
                            // On failure the input is cleared only while the verify dialog is
                            // visible and the network is up, so the user keeps their entry when
                            // offline.
                            if (verifyPresenter.getVerifyFragment()?.isVisible == true && NetworkUtils.isNetworkAvailable()) {
                                verifyPresenter.getVerifyFragment()?.clearInput()
                            }
                        }
                    })
                    return false
                }
            })
        }
    }

    private fun createPaymentCallback(isGoNext: Boolean, onResult: QRCodePagePresenterCallback) = object : BusinessCallback() {
        override fun onSuccess(key: String?, info: ErrorInfo?, isAnswer: Boolean) {
            // isGoNext is true on the closing path (optType 2) and false on the verify path
            // (optType 4). For example, closing with request type 1 gives 1 or 2 = 3, and opening
            // with type 3 gives 3 xor 2 = 1; each change happens only when isFlagTwoUnset matches
            // its branch.
            if (isGoNext && isFlagTwoUnset(presenter?.getRequestType())) {
                CommonUtil.showToast(getString(R.string.payment_without_pwd_closed))
                presenter?.setSelectedPayType(presenter?.getRequestType()!! or 2)
            } else if (!isGoNext && !isFlagTwoUnset(presenter?.getRequestType())) {
                CommonUtil.showToast(getString(R.string.payment_without_pwd_opened))
                presenter?.setSelectedPayType(presenter?.getRequestType()!! xor 2)
            }
            // Removes the open-payment alert whichever path succeeded, before the result callback
            // runs.
            FragmentUtils.removeFragmentByTag((context as FragmentActivity).supportFragmentManager, TAG_QRCODE_OPEN_PAYMENT_ALERT)
            onResult(true)
        }

        override fun onFailure(key: String?, info: ErrorInfo?, isAnswer: Boolean) {
            if (info != null) {
                CommonUtil.showToast(info.getMessage())
            }
            onResult(false)
        }
    }

    /**
     * True only between an onSaveInstanceState with a non-empty bundle and the next onResume.
     */
    private var stateSaved: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            stateSaved = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = QRCodeContainerView(context)
        // The close slot of the title bar holds the "more" menu icon; its click listener below
        // opens the function menu rather than closing the page.
        contentView?.mTitleView?.setCloseIcon(R.color.pay_color_666666, R.raw.pay_more_menu_svg)
        contentView?.mTitleView?.setBackClickListener { check() }
        contentView?.mTitleView?.setLineVisibility(View.GONE)
        contentView?.mTitleView?.setIconPadding(getDimensionPixelOffset2(R.dimen.pay_dimen_12dp))
        // The menu icon starts invisible; the presenter calls setTitleVisibility to show it.
        setTitleVisibility(false)
        contentView?.mTitleView?.setCloseClickListener {
            showDialog(null, activity as CtripBaseActivity,
                FunctionMenu(context, isFlagTwoUnset(presenter?.getRequestType()), this)
                    .getView(), TAG_QRCODE_MORE_MENU_DIALOG, true, false)
        }

        // A missing bundle is replaced with an empty one, so the presenter always gets a non-null
        // bundle.
        val bundle = requireActivity().intent.getBundleExtra("BUNDLE_KEY") ?: Bundle()
        presenter = QRCodePagePresenter(this, bundle)
        // A false or null result from handleScanResult both lead to a plain QR-code generation.
        if (presenter?.handleScanResult(getCtripActivity()?.intent) != true) {
            queryOrderStatus()
        }

        StatusBarUtil.applyStatusBarMargin(requireActivity(), 0, contentView?.mTitleView)
        // Tints the status bar with alpha 51 out of 255.
        StatusBarUtil.setStatusBarTintWithAlpha(requireActivity(), getColor2(R.color.pay_color_f2f4f6), 51)

        return contentView
    }

    /**
     * An untagged view gives page id 0.
     */
    override fun getCurrentPageId(): Int = if (currentView?.tag == null) 0 else currentView?.tag as Int

    override fun trackPage(pageName: String) {
        // QRCodeSession keeps the tracked flag, so the event is logged at most once while that
        // flag stays set.
        if (QRCodeSession.isPageTracked()) return
        logPayEvent(pageName)
        QRCodeSession.setPageTracked(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.dismissError()
        // When state was saved the cached models stay in QRCodeStore for the recreated fragment.
        if (stateSaved) return // 状态已保存时保留缓存数据
        QRCodeStore.recentModels.clear()
    }

    override fun onBack() {
        check()
    }

    override fun onRefreshed() {
        // These arguments differ from queryOrderStatus, which passes (null, false, true).
        presenter?.generateQRCode(null, true, false)
    }

    override fun onRetry() {
        openHybridPage(context, QRCodeConfig.guideUrl, "", false)
    }

    override fun onScanStart() {
        openHybridPage(context, QRCodeConfig.cardProtocolUrl, "&payagreeId=" + pickChannelText("qrcodectrip", "qrcodequnar", "qrcodefin"), false, false)
    }

    override fun onScanStop() {
        val stopCallback = object : ActionCallback {
            override fun execute() {
                onClose()
            }
        }
        val continueCallback = object : ActionCallback {
            override fun execute() {
                sendRequest()
            }
        }

        // One action sends a default optType 1 request, which closes the page on success; the
        // other only removes the more-menu dialog through onClose.
        showExecuteDialog("", getString(R.string.pay_qrcode_stop_tip)
                , getString(R.string.pay_qrcode_stop_continue)
                , getString(R.string.pay_qrcode_stop_use)
                , QRCodeFragment.TAG_QRCODE_STOP, false, false, false, stopCallback, continueCallback)
    }

    override fun onClose() {
        // Only the more-menu dialog is removed; the page itself stays open.
        FragmentUtils.removeFragmentByTag(fragmentManager, TAG_QRCODE_MORE_MENU_DIALOG)
    }

    override fun getContentView(): QRCodeContainerView? = contentView

    override fun getCtripActivity(): CtripBaseActivity? = getActivity() as? CtripBaseActivity

    /**
     * While the container shows loading, back is swallowed and nothing closes. The back-pressed
     * flag is set only around closePage, so code reached during closing can see it. Always returns
     * true.
     */
    override fun check(): Boolean {
        if (contentView?.isLoading() == true) return true
        QRCodeSession.markBackPressed()
        getCtripActivity()?.closePage()
        QRCodeSession.clearBackPressed()
        return true
    }

    override fun setTitleVisibility(isVisible: Boolean) {
        contentView?.mTitleView?.setCloseVisibility(if (isVisible) View.VISIBLE else View.INVISIBLE)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // true shows the dialog for closing password-free payment; false shows the alert for
        // turning it on.
        if (isLoading) {
            val stopCallback = object : ActionCallback {
                override fun execute() {
                    val newQRCodeRequestModel = QRCodeRequestModel()
                    newQRCodeRequestModel.optType = 2
                    // optType 2 turns password-free payment off; the QR code is regenerated
                    // whether the request succeeded or failed.
                    sendRequest(newQRCodeRequestModel, true, createPaymentCallback(true) { presenter?.generateQRCode(null, false, false, true) })
                }
            }

            showExecuteDialog(getString(R.string.close_payment_without_pwd),
                    getString(R.string.close_payment_without_pwd_des),
                    getString(R.string.payment_without_pwd_close_opt),
                    getString(R.string.payment_without_pwd_not_now_opt),
                    TAG_QRCODE_STOP, false, false, false, stopCallback, null)

        } else {
            val alertView = QRCodeAlertView(context)
            // Submitting removes the alert, refreshes the code and then asks for verification,
            // which sends optType 4.
            alertView.setSubmitCallBack {
                FragmentUtils.removeFragmentByTag(fragmentManager, TAG_QRCODE_OPEN_PAYMENT_ALERT)
                presenter?.refreshQRCode()
                showVerifyDialog()
            }

            showDialog(this, activity as CtripBaseActivity, alertView,
                TAG_QRCODE_OPEN_PAYMENT_ALERT, true, false)
        }
    }

    override fun showQrCodeView(qrCodeView: View, styleModel: QRCodeStyleModel) {
        if (currentView == qrCodeView) {
            return
        }
        currentView = qrCodeView
        // Only the view tagged with pay_qrcode_page_id triggers page tracking.
        if (R.id.pay_qrcode_page_id == getCurrentPageId()) {
            trackPage("pay_qrcode")
        }
        contentView?.showTipView()
        contentView?.mTipParentView?.visibility = View.VISIBLE
        contentView?.setContentView(qrCodeView)
        contentView?.mTitleView?.visibility = View.VISIBLE
        contentView?.setDiscounts(presenter?.getDiscountModels())

        val lastTime = getSetting(KEY_QR_CODE_LAST_SHOW_REMIND, "true")
        // The reminder shows on rooted devices until dismissed; dismissing hides it and saves
        // "false" so it stays hidden on later visits.
        if (DensityUtil.isRooted() && lastTime != "false") {
            contentView?.setRemindVisible(true, View.OnClickListener {
                contentView?.setRemindVisible(false)
                saveSetting(KEY_QR_CODE_LAST_SHOW_REMIND, "false")
            })
        } else {
            contentView?.setRemindVisible(false)
        }

        contentView?.setBtmTipText(getString4(R.string.pay_qrcode_statement_server_union_pay))

        // The style is applied only when it differs from the one stored in the container tag by
        // applyStyle.
        if (contentView?.tag == styleModel.style) {
            return
        }
        applyStyle(styleModel)
    }

    override fun addNewIntentListener(newIntentListener: IntentCallback) {
        (activity as? CtripPayActivity)?.addListener(newIntentListener)
    }

    override fun removeNewIntentListener(newIntentListener: IntentCallback) {
        (activity as? CtripPayActivity)?.removeListener(newIntentListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An empty bundle leaves stateSaved unchanged.
        outState.run { if (!isEmpty) stateSaved = true }
    }

    override fun onResume() {
        super.onResume()
        // The presenter shows progress on resume and hides it on pause.
        presenter?.showProgress()
        stateSaved = false
    }

    override fun onPause() {
        super.onPause()
        presenter?.hideProgress()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with dismissError in onDestroy.
        presenter?.showError()
    }
}
