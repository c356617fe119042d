/*
 * Drives the QR-code payment page by turning the launch bundle into a generate-QR request, sending
 * it, and then either showing the code or switching to an error or recovery screen chosen by the
 * response's result code. One `responseModel` instance is cleared and refilled by every request,
 * and the card, discount, expired-card and result-code helpers all read it. `requestModel` keeps
 * the merchant info that every later request reuses. The resume and pause style calls
 * (`showProgress` and `hideProgress`) change the secure flag, the capture guard and the timers
 * only while the QR page id is current. The bind-card and outside password-verification flows
 * report back through new-intent listeners, which then send a fresh request.
 */
package ctrip.android.pay.qrcode.presenter

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.sotp.model.ErrorInfo
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.PayInit
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.base.fragment.FragmentUtils
import ctrip.android.pay.base.helper.PayDialogShower
import ctrip.android.pay.base.helper.ProgressDialogHelper
import ctrip.android.pay.base.helper.getDimensionPixelOffset2
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.base.session.UserSession
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.business.model.SdkScanCodeInfo as RecentCardModel
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.listener.CardListItemListener
import ctrip.android.pay.qrcode.listener.QRCodeCardView
import ctrip.android.pay.qrcode.listener.QRCodeStyleView
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDiscountModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeStyleModel
import ctrip.android.pay.qrcode.ui.callback.ActivityCallback
import ctrip.android.pay.qrcode.ui.callback.QRCodeView
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.qrcode.util.QRCodeConfig
import ctrip.android.pay.qrcode.util.jumpWithParams
import ctrip.android.pay.qrcode.util.openHybridPage
import ctrip.android.pay.qrcode.util.QRCodeImageLoader
import ctrip.android.pay.qrcode.util.QRCodeRequestHolder as QRCodeSession
import ctrip.android.pay.qrcode.util.QRCodeStore
import ctrip.android.pay.qrcode.util.addRecentModel
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.android.pay.qrcode.util.logRequestInfo
import ctrip.android.pay.qrcode.util.pickChannelText
import ctrip.android.pay.qrcode.util.getSetting
import ctrip.android.pay.qrcode.util.saveSetting
import ctrip.android.pay.qrcode.util.showLoginInvalidDialog
import ctrip.android.pay.qrcode.util.startOutsideVerify
import ctrip.android.pay.qrcode.verify.QrCodeVerifier
import ctrip.android.pay.qrcode.view.callback.QRCodeBaseView
import ctrip.android.pay.qrcode.view.QrCodeStatusView
import ctrip.business.sender.BusinessCallback
import ctrip.business.sender.NavigationHelper
import ctrip.business.sender.SenderResultModel
import ctrip.business.transport.PayServiceManager as TransportManager
import ctrip.foundation.AppContext as FoundationContextHolder
import ctrip.foundation.util.JsonUtils2
import ctrip.foundation.util.NetworkUtils
import ctrip.foundation.util.StringUtils2
import ctrip.foundation.appinfo.AppInfo as ClientInfo
import java.util.Objects
import org.json.JSONObject

/**
 * Implements the page, card and style callbacks, so the views it creates call back into it for
 * cards, discounts, the selected type and merchant info.
 */
class QRCodePagePresenter : QRCodeView, QRCodeCardView, QRCodeStyleView {

    /**
     * The host page, which supplies the activity, the content view, the current page id and
     * registration of new-intent listeners.
     */
    private val pageView: QRCodeBaseView

    /** 收银台打开二维码页面是传入的参数 */
    private val bundle: Bundle
    /** 生成二维码response数据 */
    private val responseModel: GenerateQRResponseModel

    /** 生成二维码request数据 */
    private var requestModel: GenerateQRRequestModel? = null

    /** 二维码展示 */
    private var qrCodeView: QRCodePresenter? = null
    /**
     * Created as a BrightnessManager the first time the QR view is built, then attached and
     * detached with the activity on show, hide and reset.
     */
    private var captureGuard: ActivityCallback? = null
    /** 刷新二维码 */
    private var refreshTimer: QRCodeRefreshPresenter? = null
    /** 刷新支付状态 */
    private var verifyTimer: QRCodeRefreshPresenter? = null
    /**
     * Created lazily on the first tick of `verifyTimer` and used to query the payment result; it
     * also receives the show, hide and error calls.
     */
    private var verifyPresenter: QrCodePresenter? = null
    /** 错误view */
    private var retryView: ExpiredCardView? = null
    /**
     * Set when the bind-card flow returns with `IS_MIDWAY_BACK`. The next `handleOpenOrBind`
     * consumes it and regenerates with the stored card instead of opening the bind page.
     */
    private var midwayBack: Boolean = false
    /**
     * The one bind-card listener currently registered. `handleOpenOrBind` removes the previous one
     * before adding a new one, so results are not handled twice.
     */
    private var bindCardCallback: IntentCallback? = null
    /** 返回到前台需要生成二维码 */
    private var needResume: Boolean = false

    /**
     * Filled from `responseModel.status` after each successful request and returned by
     * `getRequestType`.
     */
    private var selectedType: Int = 0

    /**
     * The order matters here: the transport is reset first, then the merchant fields are copied
     * from the bundle, and only then does `initRequestFromBundle` read them back. Any missing
     * bundle key becomes an empty string.
     */
    constructor(mQRPageView: QRCodeBaseView, bundle: Bundle) {
        pageView = mQRPageView
        this.bundle = bundle
        this.responseModel = GenerateQRResponseModel()
        // 重置状态
        TransportManager.getInstance().reset()
        // 初始化生成二维码请求参数
        requestModel = GenerateQRRequestModel()
        // Each field is assigned only when the new request model has a non-null `merchantInfo`;
        // otherwise the line does nothing.
        requestModel?.let { it.merchantInfo?.let {  it.source = bundle.getString("source", "") } }
        requestModel?.let { it.merchantInfo?.let {  it.requestId = bundle.getString("requestId", "") } }
        requestModel?.let { it.merchantInfo?.let {  it.openId = bundle.getString("openId", "") } }
        requestModel?.let { it.merchantInfo?.let {  it.sign = bundle.getString("sign", "") } }
        requestModel?.let { it.merchantInfo?.let {  it.timeStamp = bundle.getString("timeStamp", "") } }
        requestModel?.let { it.merchantInfo?.let {  it.type = bundle.getString("type", "") } }

        // Has to run after the copies above, because it builds the stored scheme from
        // `merchantInfo`.
        initRequestFromBundle()
    }

    /**
     * Can be null when the page view has no activity, so every caller uses safe calls or casts.
     */
    override fun getActivity(): CtripBaseActivity? {
        return pageView.getCtripActivity()
    }

    /** 二维码收款银行卡小组件 */
    override fun getBankCard(cardInfoId: String): BankCard? =
        QRCodeImageLoader.findBankCardById(responseModel.payTypeInfoModel?.bankCardList, cardInfoId)

    /** 二维码收款方式 */
    override fun setSelectedPayType(payType: Int) {
        this.selectedType = payType
    }

    /**
     * 更新view
     * @param isLoading 是否展示loading
     */
    override fun updateView(view: View, isLoading: Boolean, styleModel: QRCodeStyleModel) {
        // First closes the bank-list and verify dialogs, then makes the content visible, swaps in
        // the new view and resets the request session.
        removeFragments()
        applyVisibility(View.VISIBLE)
        pageView.showQrCodeView(view, styleModel)
        QRCodeSession.reset()
        // When the view just shown is not the QR page (for example, an error view), the page stops
        // both timers, detaches the capture guard, hides the QR views and drops the secure flag.
        if (!isPageShowing()) {
            resetPage()
            qrCodeView?.dismissQrViews()
            qrCodeView?.disableSecureFlag()
        }

        pageView.onLoadingChanged(isLoading)
    }

    /**
     * 生成二维码
     * @param requestModel 生成二维码的请求参数
     * @param isShowLoading 是否展示loading
     */
    override fun generateQRCode(requestModel: GenerateQRRequestModel?,
                                isShowLoading: Boolean, refreshQRCode: Boolean, isContinued: Boolean) {
        // Cleared before the network check, so an offline attempt leaves no stale data for the
        // card or discount helpers to read.
        responseModel.clean()
        // When offline, no request is sent; `showLoading` shows the network-unavailable view,
        // whose retry button calls `refreshQRCode(false)`.
        if (!NetworkUtils.isNetworkAvailable()) {
            showLoading()
            return
        }
        // A null request means a default request, which carries the card record id saved under
        // `CARD_RECORD_ID_KEY`.
        val mRequestModel = requestModel ?: buildRequestModel(true)
        // The sender fills the shared `responseModel`, and its token is handed to the activity
        // under the `GENERATE_QRCODE_SESSION` key.
        val model1 = QRCodeSender.sendGenerateQRCode(mRequestModel, responseModel)
        getActivity()?.replacePending("GENERATE_QRCODE_SESSION", model1.token)

        // `refreshQRCode` sets both finish-on-result and the sender's own progress. The separate
        // progress dialog below appears only when it is false, so the two indicators never show
        // together.
        val model = SenderResultModel.SenderResultBuilder(model1)
            .setShowDialog(false)
            .setFinishOnResult(refreshQRCode)
            .setCancelable(false)
            .setShowProgress(refreshQRCode)
            .build().apply {
                // The callback keeps the exact request and `isContinued`; `isContinued` later
                // decides whether `verifyTimer` is stopped in `showQRCodeView`.
                addResultListener(RequestCallback(mRequestModel, isContinued))
            }
        NavigationHelper.dispatchSenderResult(model, null, getActivity())
        if (isShowLoading && !refreshQRCode) {
            ProgressDialogHelper.showProgressDialog(getActivity()?.supportFragmentManager)
        }
    }

    /**
     * 刷新二维码
     */
    override fun refreshQRCode(isLoading: Boolean) {
        generateQRCode(null, true, isLoading)
    }

    /**
     * 处理开通流程返回结果
     * @return 返回true表示是从开通流程返回的
     */
    override fun handleScanResult(data: Intent?): Boolean {
        // The opening-process flag decides the return value. When it is false, the session and
        // user session are released and false is returned; otherwise the result is consumed and
        // true is returned.
        val opening = data?.getBooleanExtra("JOB_PARAMS_OPENING_PROCESS", false) ?: false
        val password = data?.getStringExtra("TRANSFER_PASSWORD")
        val tokenType = data?.getStringExtra("JOB_PARAMS_TOKEN_TYPE")
        // 日志中去掉密码字段
        val loggedExtras = data?.extras?.let { Bundle(it) }
        loggedExtras?.remove("TRANSFER_PASSWORD")
        logPayEvent("o_pay_qr_code_handleOpeningProcess: ${Base64.encodeToString(Objects.toString(loggedExtras).toByteArray(), Base64.DEFAULT)}")
        if (opening) {
            // The content is hidden while the follow-up request runs; if that flow ends in
            // `handleError`, the page closes because the content is GONE.
            applyVisibility(View.GONE)
            // When the password or fingerprint was already verified, the password is sent as the
            // auth token with optType 1, with the loading flag set to true.
            if (data?.getBooleanExtra("JOB_PARAMS_PWD_OR_FINGER_VERIFIED", false) == true) {
                requestPayment(1, password, tokenType, true)
            } else {
                // When it was not verified, the request is regenerated without a card record id.
                generateQRCode(buildRequestModel(false), true)
            }
        } else {
            releaseResources()
            return false
        }
        return true
    }

    /**
     * Despite its name, this builds the network-unavailable status view; its retry button
     * regenerates the code without the sender's progress.
     */
    override fun showLoading() {
        val errorView = QrCodeStatusView(FoundationContextHolder.getContext())
        errorView.setImageView(R.drawable.pay_qrcode_tip)
        errorView.setTitle(R.string.pay_foundation_network_unavailable)
        errorView.setContentRes(R.string.pay_network_retry)
        errorView.setPrimaryButtonAction(R.string.pay_retry){
            refreshQRCode(false)
        }
        updateView(errorView, isLoading = false)
    }


    /**
     * Takes effect only while the QR page is current: it restores the secure flag, the capture
     * guard and the presenters. If `showError` had set `needResume`, the flag is cleared and the
     * code is regenerated once. The expired-card view is notified either way.
     */
    override fun showProgress() {
        if (isPageShowing()) {
            logRequestInfo("o_pay_qrcode_onResume_showing", requestModel?.merchantInfo)
            qrCodeView?.enableSecureFlag()
            captureGuard?.onActivityAttached(pageView.getCtripActivity())
            verifyPresenter?.showProgress()
            qrCodeView?.showProgress()
            if (needResume) {
                needResume = false
                refreshQRCode()
            }
        }
        retryView?.showProgress()
    }

    /**
     * The counterpart of `showProgress`; it drops the secure flag and detaches the capture guard,
     * but only while the QR page is current.
     */
    override fun hideProgress() {
        if (isPageShowing()) {
            logRequestInfo("o_pay_qrcode_309_onPause_showing", requestModel?.merchantInfo)
            verifyPresenter?.hideProgress()
            captureGuard?.onActivityDetached(pageView.getCtripActivity())
            qrCodeView?.disableSecureFlag()
        }
    }

    /**
     * Pauses only the refresh timer; payment-status polling through `verifyTimer` keeps running.
     */
    override fun hideLoading() {
        logRequestInfo("o_pay_qrcode_309_stopRefreshLoop", requestModel?.merchantInfo)

        refreshTimer?.pauseRefresh()

    }

    /**
     * Marks the page to regenerate on the next `showProgress` and pauses both timers.
     */
    override fun showError() {
        needResume = true
        verifyPresenter?.showError()
        stopLoops()

    }

    /**
     * Clears the pending regeneration and passes the dismissal to every child presenter that
     * exists.
     */
    override fun dismissError() {
        needResume = false
        verifyPresenter?.dismissError()
        qrCodeView?.dismissError()
        refreshTimer?.dismissError()
        verifyTimer?.dismissError()
        retryView?.dismissError()
    }

    override fun getRequestType(): Int {
        return selectedType
    }

    /**
     * Falls back to a new, empty `MerchantInfo` when there is no request model, so callers never
     * get null.
     */
    override fun getMerchantInfo(): MerchantInfo {
        return requestModel?.merchantInfo ?: MerchantInfo()
    }

    fun stopLoops() {
        logRequestInfo("o_pay_qrcode_309_stopLoops", requestModel?.merchantInfo)
        refreshTimer?.pauseRefresh()
        verifyTimer?.pauseRefresh()
    }
    /** 二维码收款优惠小组件 */
    override fun getDiscountModels(): MutableList<QRCodeDiscountModel>? {
        // Parses the discount tip as a JSON list, using an empty string when it is null. Each icon
        // is then rewritten into a full path, so an icon "x" becomes `bankIconUrl +
        // "common/x_<APP_ID>.png"`.
        val discountModels =
            JsonUtils2.parseList(
                responseModel.discountTip ?: "",
                QRCodeDiscountModel::class.java
            )
        discountModels?.forEach {
            it.icon =
                responseModel.payTypeInfoModel?.bankIconUrl + String.format("common/%s_%s.png", it.icon, PayInit.APP_ID)
        }
        return discountModels
    }

    /** 二维码收款选中的银行卡cardInfoId */
    override fun getCardInfoId(): String? {
        // Reads the card record id that `RequestCallback.onSuccess` saves and maps it to a card in
        // the current response's card list.
        val cardRecordId = getSetting("CARD_RECORD_ID_KEY")
        return QRCodeImageLoader.findBankCard(responseModel.payTypeInfoModel?.bankCardList, cardRecordId)?.cardInfoId
    }

    /**
     * Builds a request for the stored default card and sets the auth token, optType and token
     * type, turning null tokens into empty strings. `isDelay` is passed on as `isShowLoading`.
     */
    private fun requestPayment(categoryId: Int, authToken: String?, tokenType: String?, isDelay: Boolean = false) {
        val requestModel = buildRequestModel()
        requestModel.authToken = authToken ?: ""
        requestModel.optType = categoryId
        requestModel.tokenType = tokenType ?: ""
        generateQRCode(requestModel, isDelay)
    }

    /**
     * 构造生成二维码请求参数
     */
    private fun buildRequestModel(isDefaultCard: Boolean = true): GenerateQRRequestModel {
        // Each request is a new model that takes `merchantInfo` from `requestModel`; the `!!`
        // relies on the constructor having set `requestModel`.
        val model = GenerateQRRequestModel()
        model.merchantInfo = requestModel!!.merchantInfo
        // When this is false, `cardRecordID` stays at the model's default, so the request names no
        // card.
        if (isDefaultCard) {
            model.cardRecordID = getSetting("CARD_RECORD_ID_KEY")
        }
        return model
    }

    private fun applyVisibility(visibility: Int) {
        // Writes the visibility only when it changes.
        if (pageView.getContentView()?.visibility != visibility) {
            pageView.getContentView()?.visibility = visibility
        }
    }

    /**
     * Shows a toast only for a non-blank message. It closes the page only when the content is
     * GONE, which is the state `handleScanResult` leaves behind before its follow-up request.
     */
    private fun handleError(errorMsg: String? = null) {
        if (!errorMsg.isNullOrBlank()) {
            CommonUtil.showToast(errorMsg)
        }
        if (pageView.getContentView()?.visibility == View.GONE) {
            getActivity()?.closePage()
        }
    }

    /**
     * On the first intent, the listener unregisters itself and clears `needResume`. It ignores
     * null data and intents whose `BUSINESS_CODE` does not match. A midway return only records
     * `midwayBack`; any other return regenerates the code without a card record id.
     */
    private fun createBindCardCallback(business_code: String) = object : IntentCallback {
        override fun accept(data: Intent?) {
            logRequestInfo("o_pay_gen_qr_code_after_binding_card", requestModel?.merchantInfo)
            needResume = false
            pageView.removeNewIntentListener(this)
            data ?: return
            // 回调校验
            if (data.getStringExtra("BUSINESS_CODE") == business_code) {
                data.getStringExtra("TRANSFER_PASSWORD")
                midwayBack = data.getBooleanExtra("IS_MIDWAY_BACK", false)
                if (midwayBack) {
                    return
                }
                // 更新二维码收款信息
                generateQRCode(buildRequestModel(false), true)
            }
        }
    }

    /**
     * A pending midway return takes priority: the flag is cleared and the code is regenerated with
     * the stored card, with no bind page opened. When rebinding, the bind URL gets `&cardid=`
     * followed by the response's default card record id.
     */
    private fun handleOpenOrBind(isReBind: Boolean = false) {
        logRequestInfo("o_pay_clickOpenOrBind_mIsMidwayBack:$midwayBack isReBind:$isReBind", requestModel?.merchantInfo)
        if (midwayBack) {
            midwayBack = false
            generateQRCode(buildRequestModel(true), true)
            return
        }
        if (isReBind) {
            openHybridPage(getActivity(), QRCodeConfig.bindCardUrl, StringBuilder()
                .append("&cardid=")
                .append(responseModel.payTypeInfoModel?.defaultCardRecordID).toString(), true)
        } else {
            openHybridPage(getActivity(), QRCodeConfig.bindCardUrl)
        }
        bindCardCallback?.let { pageView.removeNewIntentListener(it) }
        bindCardCallback = createBindCardCallback("19101").also { pageView.addNewIntentListener(it) }
    }

    /**
     * 展示二维码页面
     */
    private fun showQRCodeView(isLoading: Boolean) {
        // When the QR page is already current, or there is no activity, only the dialogs are
        // closed and the existing `qrCodeView` is reused. Otherwise a new QR presenter and view
        // are created and shown, and the secure flag and capture guard are set up.
        if (isPageShowing() || pageView.getCtripActivity() == null) {
            removeFragments()
        } else {
            logRequestInfo("o_pay_qrcode_showQRCodeViewNot", requestModel?.merchantInfo)
            qrCodeView = QRCodePresenter(pageView.getCtripActivity()!!, createQRCodeCallback(), createScreenShotCallback())
            qrCodeView?.createQrView()?.let { view ->
                view.setTag(R.id.pay_qrcode_page_id)
                updateView(view, true)
                qrCodeView?.enableSecureFlag()
                if (captureGuard == null) {
                    captureGuard = BrightnessManager()
                }
                captureGuard?.onActivityAttached(pageView.getCtripActivity())
                if (verifyTimer == null) {
                    // Each tick of `verifyTimer` (built with 2000 as its second argument) lazily
                    // creates `verifyPresenter` with this timer, then queries the payment result.
                    verifyTimer = QRCodeRefreshPresenter(object : ActionCallback {
                        override fun execute() {
                            if (verifyPresenter == null) {
                                verifyPresenter =
                                    QrCodePresenter(this@QRCodePagePresenter, requestModel!!.merchantInfo, verifyTimer!!)
                            }
                            verifyPresenter?.queryQRPayResult()
                        }
                    }, 2000)
                }
            }
        }
        // Runs on both paths: it renders the current response and restarts the refresh loop, and
        // stops polling when `isLoading` is true.
        qrCodeView?.showQrCode(responseModel)
        startRefreshLoop()
        if (isLoading) {
            verifyTimer?.stopRefresh()
        }
    }

    /**
     * Stores a JSON scheme of source, requestId, openId and clientId. Because org.json's `put`
     * drops a key whose value is null, a missing `merchantInfo` leaves out those keys. The channel
     * falls back to an empty string, and the app name comes from the bundle's `schemeHeader`.
     */
    private fun initRequestFromBundle() {
        val scheme = JSONObject()
        scheme.put("source", requestModel?.merchantInfo?.source)
        scheme.put("requestId", requestModel?.merchantInfo?.requestId)
        scheme.put("openId", requestModel?.merchantInfo?.openId)
        scheme.put("clientId", ClientInfo.getClientId())
        QRCodeStore.channel = requestModel?.merchantInfo?.source ?: ""
        QRCodeStore.scheme = scheme.toString()
        QRCodeStore.appName = bundle.getString("schemeHeader", "")
    }

    /**
     * Chooses the recovery path by result code. Code 1 shows the invalid-code tip, 2 to 5 go to
     * the card list, 7 shows a risk tip that closes the page, and 8 shows the expired-card view.
     * Code 9 shows the login dialog, 10 shows a toast and closes, 21 to 23 go through password
     * flows, and any other code shows the network view.
     */
    private fun handleResultCodeAction(){
        logRequestInfo("o_pay_qrcode_1309_fail_rc=${responseModel.resultCode}", requestModel?.merchantInfo)
        when (responseModel.resultCode) {
            1 -> {
                showInvalidQRCodeTip()
            }
            2, 3, 4, 5 -> {
                backToLastPage()
            }
            7 -> {
                val errorView = QrCodeStatusView(FoundationContextHolder.getContext())
                errorView.setImageView(R.drawable.pay_qrcode_tip)
                errorView.setTitle(R.string.pay_qrcode_risk_tip)
                errorView.hideContent()
                errorView.setPrimaryButtonAction(R.string.pay_yes_i_know) {
                    pageView.getCtripActivity()?.closePage()
                }
                updateView(errorView, true)
            }
            8 -> {
                // The expired-card view is built once and reused. If it returns no view, this
                // branch returns without updating the page.
                if (retryView == null) {
                    retryView = ExpiredCardView(
                        pageView.getCtripActivity(),
                        responseModel, createRebindCallback(), createQRCodeCallback())
                }
                updateView(retryView?.createExpiredView() ?: return, true)
            }
            9 -> {
                getActivity()?.let {
                    showLoginInvalidDialog(it) {
                        pageView.getCtripActivity()?.closePage()
                    }
                }
            }
            10 -> {
                CommonUtil.showToast(getString4(R.string.pay_verify_sign_failed))
                pageView.getCtripActivity()?.closePage()
            }
            21 -> {
                getActivity()?.let {
                    QrCodeVerifier.showPasswordLocked(it as FragmentActivity, responseModel.resultMsg, object : ActionCallback {
                        override fun execute() {
                            fillQRCodeReq()
                        }
                    })
                }
            }
            22 -> {
                PayDialogShower.showSingleDialogForActivity(
                    getActivity(),
                    responseModel.resultMsg,
                    getString4(R.string.pay_ok),
                    "TAG_QRCODE_PAGE_BACK",
                    object : ActionCallback {
                        override fun execute() {
                            verifyPassword()
                        }
                    }
                )
            }
            23 -> {
                verifyPassword()
            }
            else -> {
                showLoading()
            }
        }
    }

    /**
     * Resets the session, opens the bind-card list page with the merchant type and source (empty
     * when missing), and then closes this page through `fillQRCodeReq`.
     */
    private fun backToLastPage() {
        pageView.trackPage("pay_qrcode_open")
        QRCodeSession.reset()
        val url = QRCodeConfig.bindCardListUrl
        val params = mutableListOf<Pair<String, String>>()
        val paymchid: String = pickChannelText("9916", "9917", "9918")
        params.add(Pair("paymchid", paymchid))
        params.add(Pair("wsource", "11"))
        params.add(Pair("type", requestModel?.merchantInfo?.type ?: ""))
        params.add(Pair("from", "backtolastpage"))
        params.add(Pair("source", requestModel?.merchantInfo?.source ?: ""))
        jumpWithParams(getActivity(), url, params)
        fillQRCodeReq()
    }

    /**
     * The page is closed first. The session request, which `backToLastPage` has just reset, is
     * then refilled from the merchant info, and clientId is taken from the bundle.
     */
    private fun fillQRCodeReq() {
        getActivity()?.closePage()
        QRCodeSession.request.openId = requestModel?.merchantInfo?.openId
        QRCodeSession.request.source = requestModel?.merchantInfo?.source
        QRCodeSession.request.requestId = requestModel?.merchantInfo?.requestId
        QRCodeSession.request.timeStamp = requestModel?.merchantInfo?.timeStamp
        QRCodeSession.request.sign = requestModel?.merchantInfo?.sign
        QRCodeSession.request.type = requestModel?.merchantInfo?.type
        QRCodeSession.request.schemeHeader = QRCodeStore.appName
        QRCodeSession.request.clientId = bundle.getString("clientId", "")
    }

    private fun showInvalidQRCodeTip() {
        val errorView = QrCodeStatusView(FoundationContextHolder.getContext())
        errorView.setImageView(R.drawable.pay_qrcode_tip)
        errorView.setTitle(R.string.pay_qrcode_invalid_title)
        errorView.setContentRes(R.string.pay_qrcode_invalid_content)
        errorView.setPrimaryButtonAction(R.string.pay_qrcode_refresh_btn) {
            generateQRCode(null, true)
        }
        updateView(errorView, true)
    }

    /**
     * Casts the activity to CtripPayActivity. When `startOutsideVerify` returns false,
     * `handleError` runs at once and no result is awaited.
     */
    private fun verifyPassword() {
        //校验
        if (!startOutsideVerify(
                getActivity() as CtripPayActivity,
                getMerchantInfo().openId,
                newIntentListener = object : IntentCallback {
                    override fun accept(data: Intent?) {
                        (getActivity() as CtripPayActivity).removeListener(this)
                        if (data == null) {
                            handleError("${getString4(R.string.pay_foundation_network_unavailable)}(-1)")
                            return
                        }
                        val statusCode = data.getStringExtra("statusCode")
                        val pwdToken = data.getStringExtra("pwdToken")
                        data.getStringExtra("openId")
                        data.getStringExtra("source")
                        val tokenType = data.getStringExtra("tokenType")
                        // For example, statusCode "0" with a token calls `requestPayment(1, token,
                        // tokenType)`, "0" with no token shows error (-3), and an empty status
                        // shows (-2). A status of "2" calls `handleError()` with no toast, and any
                        // other status is only logged.
                        if (statusCode.isNullOrEmpty()) {
                            handleError("${getString4(R.string.pay_foundation_network_unavailable)}(-2)")
                        } else if ("0" == statusCode) {
                            if (pwdToken.isNullOrEmpty()) {
                                handleError("${getString4(R.string.pay_foundation_network_unavailable)}(-3)")
                            }
                        }
                        if ("0" == statusCode && !StringUtils2.isEmptyString(pwdToken)) {
                            requestPayment(1, pwdToken, tokenType)
                        } else if ("2" == statusCode) {
                            handleError()
                        }
                        logRequestInfo("o_pay_1309_goVerifyPWD_statusCode:$statusCode", requestModel?.merchantInfo)
                    }
                }
            )) {
            handleError()
        }
    }
    /**
     * 释放收银台环境信息
     */
    private fun releaseResources() {
        QRCodeSession.reset()
        UserSession.instance.clear()
    }

    /**
     * Changing the card starts the bind flow. Selecting a card regenerates the code with the
     * stored card record id.
     */
    private fun createQRCodeCallback() = object : CardListItemListener {

        override fun onChangeCardClick() {
            handleOpenOrBind()
        }

        override fun onCardSelected(bankCard: BankCard) {
            generateQRCode(buildRequestModel(true), true)
        }
    }

    private fun createScreenShotCallback() = object : ActionCallback {
        override fun execute() {
            // Ignored unless the QR page is current. Otherwise the QR views are hidden and
            // replaced with a screenshot tip whose button regenerates the code.
            if (!isPageShowing()) return
            qrCodeView?.dismissQrViews()
            val errorView = QrCodeStatusView(FoundationContextHolder.getContext())
            errorView.setImageView(R.drawable.pay_qrcode_tip)
            errorView.hideTitle()
            errorView.setContentRes(R.string.pay_qrcode_screen_shot_tip, R.style.pay_16_333333)
            errorView.setContentTopMargin(getDimensionPixelOffset2(R.dimen.pay_dimen_26dp))
            errorView.setPrimaryButtonAction(R.string.pay_yes_i_know) {
                refreshQRCode(false)
            }
            updateView(errorView, true)
        }
    }

    private fun createRebindCallback() = object : ActionCallback {
        override fun execute() {
            logRequestInfo("c_pay_qrcode_rebind", requestModel?.merchantInfo)
            handleOpenOrBind(true)
        }
    }

    /**
     * The refresh timer is created only once, with 59 * 1000L = 59000 as its second argument and a
     * callback that sends a default-card request. Each call then calls `stopRefresh` on it.
     */
    private fun startRefreshLoop() {
        if (refreshTimer == null) {
            refreshTimer = QRCodeRefreshPresenter(object : ActionCallback {
                override fun execute() {
                    generateQRCode(buildRequestModel(true))
                }
            }, 59 * 1000L)
        }
        refreshTimer?.stopRefresh()
    }

    /**
     * Closes the bank-list dialog and the verify fragment by tag, so they do not stay over
     * whichever view replaces the page.
     */
    private fun removeFragments() {
        logRequestInfo("o_pay_qrcode_removeFragments", requestModel?.merchantInfo)
        FragmentUtils.removeFragmentByTag(
            getActivity()?.supportFragmentManager,
            "TAG_QRCODE_BANK_LIST_DIALOG"
        )
        FragmentUtils.removeFragmentByTag(
            getActivity()?.supportFragmentManager,
            QrCodeVerifyFragment.className
        )
    }

    private fun resetPage() {
        detachActivity()
        stopLoops()
    }

    /**
     * Compares the host's current page id with the id that `showQRCodeView` puts on the QR view.
     */
    private fun isPageShowing(): Boolean {
        return R.id.pay_qrcode_page_id == pageView.getCurrentPageId()
    }

    private fun detachActivity() {
        captureGuard?.onActivityDetached(pageView.getCtripActivity())
    }

    /**
     * Handles the result of one generate request. This `requestModel` is the one that was sent,
     * which shadows the presenter's own field; that is why the log line uses the qualified
     * `this@QRCodePagePresenter`.
     */
    private inner class RequestCallback(private val requestModel: GenerateQRRequestModel,
                                        private val isContinued: Boolean) : BusinessCallback() {

        override fun onSuccess(requestCode: String?, error: ErrorInfo?, isSuccess: Boolean) {
            ProgressDialogHelper.dismissProgressDialog(getActivity()?.supportFragmentManager)
            // Saves the response's default card as the stored card, so the next default request
            // names it. A matching card is also added as a recent model, together with the scan
            // code id.
            saveSetting("CARD_RECORD_ID_KEY", responseModel.payTypeInfoModel?.defaultCardRecordID)
            QRCodeImageLoader.findBankCard(
                responseModel.payTypeInfoModel?.bankCardList,
                responseModel.payTypeInfoModel?.defaultCardRecordID
            )?.let {
                val recentModel = RecentCardModel()
                recentModel.scanCodeId = responseModel.scanCodeId
                recentModel.cardInfoId = it.cardInfoId
                addRecentModel(recentModel)
            }
            // The view is shown after `selectedType` is updated, so the new QR view reads the new
            // type.
            setSelectedPayType(responseModel.status)
            applyVisibility(View.VISIBLE)
            showQRCodeView(isContinued)
            logRequestInfo("o_pay_qrcode_1309_success_rc=${responseModel.resultCode}",
                this@QRCodePagePresenter.requestModel?.merchantInfo)
        }
        /**
         * Dismisses the progress dialog and then routes on `responseModel.resultCode`.
         */
        override fun onFailure(requestCode: String?, error: ErrorInfo?, isSuccess: Boolean) {
            ProgressDialogHelper.dismissProgressDialog(getActivity()?.supportFragmentManager)
            handleResultCodeAction()
        }
    }

    companion object
}
