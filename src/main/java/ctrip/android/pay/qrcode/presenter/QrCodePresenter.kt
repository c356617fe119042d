/*
 * Runs the payment-result query for a QR pay code and the risk checks that the query can trigger.
 * queryQRPayResult sends a request built from the merchant info into a fresh queryResult, and
 * QueryResultCallback branches on its resultCode. On success it opens the result page. On failure
 * it restarts polling and then regenerates the code, shows verification, or shows a message. The
 * price dialog (riskType 2) and the SMS fragment (riskType 1) call back through ConfirmListener,
 * which re-sends the query with a code or token. showError, dismissError and showProgress use the
 * pendingCheck and handled flags to decide whether the code must be regenerated after
 * verification.
 */
package ctrip.android.pay.qrcode.presenter

import ctrip.android.pay.base.helper.getString4
import android.content.Intent
import ctrip.android.basebusiness.sotp.model.ErrorInfo
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.base.helper.PayDialogShower
import ctrip.android.pay.base.helper.ProgressDialogHelper
import ctrip.android.pay.base.helper.SpannableTextUtil as Spans
import ctrip.android.pay.business.common.CardType2
import ctrip.android.pay.qrcode.fragment.QrCodeVerifyFragment
import ctrip.android.pay.qrcode.listener.QRCodeCardView
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.QrCodeVerifyData
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRResultModel
import ctrip.android.pay.qrcode.ui.callback.ProgressCallback
import ctrip.android.pay.qrcode.ui.callback.QueryQRPayCallback
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.qrcode.util.QRCodeRequestHolder as QRCodeSession
import ctrip.android.pay.qrcode.util.QRCodeStore
import ctrip.android.pay.qrcode.util.QRCodeConfig
import ctrip.android.pay.qrcode.util.logRequestInfo
import ctrip.android.pay.qrcode.util.openHybridPage
import ctrip.android.pay.qrcode.util.splitAmount
import ctrip.android.pay.qrcode.util.startOutsideVerify
import ctrip.android.pay.qrcode.verify.QrCodeVerifier
import ctrip.business.sender.BusinessCallback
import ctrip.business.sender.NavigationHelper
import ctrip.business.sender.SenderResultModel
import ctrip.foundation.util.NetworkUtils
import ctrip.foundation.util.StringUtils2
import org.json.JSONException
import org.json.JSONObject

/**
 * 零钱付款码-付款码Presenter层
 */
class QrCodePresenter(private val callback: QRCodeCardView
                      , private val mMerchantInfo: MerchantInfo
                      , private val mQRCodeLooperPresenter: QRCodeRefreshPresenter) : ProgressCallback, QueryQRPayCallback {

    companion object

    /**
     * Replaced by a new empty model at the start of every query and filled by the sender. Risk
     * handling, buildPayTexts and QueryResultCallback all read it afterwards.
     */
    private var queryResult: QueryQRResultModel? = null                         //查询的结果
    private var verifyDialog: QrCodeVerifier? = null
    /**
     * Set by showError and cleared by dismissError. showProgress consumes it, so at most one
     * regeneration check runs per showError.
     */
    private var pendingCheck: Boolean = false
    /**
     * Holds whichever verification UI was shown last, either the dialog's fragment or the SMS
     * fragment. showProgress checks whether it is visible, and resultCode 24 clears its input.
     */
    private var verifyFragment: QrCodeVerifyFragment? = null
    /**
     * Set when resultCode 2 arrives. The next resultCode 0 consumes it and regenerates the code
     * instead of showing the refresh presenter's progress.
     */
    private var waitingPwdRetry = false
    /**
     * Set when the password page returns a result. That result path already re-queries or reopens
     * the dialog, so the next showProgress must not regenerate the code as well.
     */
    private var handled: Boolean = false

    /**
     * 检查待处理的风控验证
     */
    override fun showProgress() {

        // When showError has not run first, this method only clears handled.
        if (pendingCheck) {

            // 取消延迟标记
            pendingCheck = false
            // Example: riskType 0 or null means no verification UI belongs to this query, so the
            // method clears the flag and leaves the code as it is.
            if (!(queryResult?.riskType == 2 || queryResult?.riskType == 1)) {
                // 重置处理标记
                handled = false
                return
            }

            // 如果已处理则不再继续
            if (handled) {
                handled = false
                return
            }

            // 检查对话框可见性
            when {
                // The code is regenerated when the verification fragment exists but is hidden, or
                // when none was created. A visible fragment leaves the code alone.
                verifyFragment != null && verifyFragment?.isVisible == false -> {
                    callback.generateQRCode(null, false, true)
                }

                verifyFragment == null -> {
                    callback.generateQRCode(null, false, true)
                }
            }
        }
        // 重置处理标记
        handled = false
    }

    /**
     * pass
     */
    override fun hideProgress() {

    }

    /**
     * 设置待检查标记
     */
    override fun showError() {
        pendingCheck = true
    }

    /**
     * 取消待检查标记
     */
    override fun dismissError() {
        pendingCheck = false
    }

    /**
     * 生成QueryQRPay的请求信息
     */
    private fun buildRequestModel(): QueryQRRequestModel {
        // Only merchantInfo is set here. ConfirmListener adds vcode or authToken and optType on
        // top of it.
        val queryModel = QueryQRRequestModel()
        queryModel.merchantInfo = mMerchantInfo
        return queryModel
    }

    /**
     * 展示弹框--价格展示
     */
    private fun showVerifyDialog() {

        val (headString, tempContent) = buildPayTexts()
        // A new dialog replaces any earlier one on each call, so verifyDialog always refers to the
        // latest dialog.
        verifyDialog = QrCodeVerifier(callback.getActivity(), false)
        verifyDialog?.setPrice(headString)
        verifyDialog?.setMerchant(tempContent)

        verifyDialog?.setOnConfirmListener(object : QrCodeVerifyData.OnConfirmListener {
            // Any input typed in the dialog is ignored. Confirming always hands off to the
            // external password page and keeps the dialog open by returning true.
            override fun onConfirm(fragment: QrCodeVerifyFragment?, pwd: String?): Boolean {
                startPasswordVerify()
                return true
            }

        })
        verifyDialog?.setOnCancelListener(createCancelListener())
        verifyDialog?.show()
        // The fragment is stored after show() so that showProgress can test its visibility.
        verifyFragment = verifyDialog?.getFragment()

    }

    /**
     * 跳转支付密码
     */
    private fun startPasswordVerify() {
        // The callback receives the intent returned by the external password verification for this
        // openId.
        startOutsideVerify(callback.getActivity() as CtripPayActivity, mMerchantInfo.openId, object : IntentCallback {
            override fun accept(intent: Intent?) {
                // Set before anything else, so it holds even when the intent is null.
                handled = true
                // 移除回调监听
                (callback.getActivity() as CtripPayActivity).removeListener(this)
                if (intent == null) {
                    return
                }
                // 获取返回结果
                val statusCode = intent.getStringExtra("statusCode")
                val pwdToken = intent.getStringExtra("pwdToken")
                intent.getStringExtra("openId")
                intent.getStringExtra("source")

                // Only statusCode "0" with a non-empty token counts as success. The token is then
                // sent as authToken with optType 2. Any other outcome reopens the price dialog.
                if ("0" == statusCode && !StringUtils2.isNullOrEmpty(pwdToken)) {
                    // 验证成功 发起查询
                    ConfirmListener(2).onConfirm(null, pwdToken)
                } else {
                    // 验证失败 重新展示弹框
                    showVerifyDialog()
                }

                //跳转支付密码完成后的埋点
                logRequestInfo("o_pay_1310_goVerifyPWD_statusCode:" + statusCode, mMerchantInfo)
            }
        })
    }

    /**
     * 重置查询状态
     */
    private fun resetQueryState() {
        // Called on success and for resultCodes 11 and 2. It pauses the polling that onFailure has
        // just restarted.
        callback.hideLoading()
        mQRCodeLooperPresenter.pauseRefresh()
    }

    /**
     * 风控处理
     */
    private fun handleRiskType() {
        // Values other than 1 and 2 show the retry view.
        if (queryResult?.riskType == 1) {
            // riskType 1 needs the card's phone number for SMS verification. riskType 2 only needs
            // the price dialog.
            showVerifyFragment()
        } else if (queryResult?.riskType == 2) {
            showDialog()
        } else {
            callback.showLoading()
        }
    }

    /**
     * 展示价格弹框
     */
    private fun showDialog() {
        showVerifyDialog()
    }

    /**
     * 展示银行卡短信验证
     */
    private fun showVerifyFragment() {
        // Requires queryResult to be non-null, which holds once any query has started.
        val bankCard = callback.getBankCard(queryResult!!.cardInfoId)
        val riskInfo = bankCard?.phone
        // The SMS fragment needs the card's phone; without one the retry view is shown.
        if (riskInfo.isNullOrEmpty()) {
            callback.showLoading()
            return
        }
        val entity = callback.getBankCard(queryResult!!.cardInfoId)
        val details = buildPayTexts()
        val price = details.first
        val merchant = details.second
        // A card with cardCategory 1 is treated as CCD. Any other category, or a card that was not
        // found, is treated as DC.
        val cardType = if (entity?.cardCategory == 1) CardType2.CCD else CardType2.DC
        // The confirm listener is ConfirmListener(1), so the entered SMS code is sent as vcode
        // with optType 1.
        val cardBuilder = QrCodeVerifyFragment.CardBuilder(2)
                .setPhone(riskInfo)
                .setCardInfoId(queryResult!!.cardInfoId)
                .setCardTypeCategory(cardType)
                .setPrice(price)
                .setMerchant(merchant)
                .setConfirmListener(ConfirmListener(1))
                .setCancelListener(createCancelListener())
                .setMerchantInfo(mMerchantInfo)
        verifyFragment = QrCodeVerifyFragment().apply {
            setVerifyData(cardBuilder.build())
        }
        // If there is no activity or fragment manager, the fragment is kept but never shown.
        // showProgress then sees it as not visible and regenerates the code.
        callback.getActivity()?.supportFragmentManager?.let {
            verifyFragment?.show(it, QrCodeVerifyFragment.className)
        }
    }

    /**
     * 解析金额及商户名
     */
    private fun buildPayTexts(): Pair<CharSequence, CharSequence> {
        // Both texts default to empty. If parsing throws a JSONException, whatever was set before
        // the failure is returned.
        val detail = queryResult?.payDetail
        var payTitle: CharSequence = ""
        var merchant: CharSequence = ""
        try {
            JSONObject(detail).run {
                // A blank amount gives the plain text "0.00". Otherwise the text is the currency
                // symbol, then part 0 of splitAmount in the large style, then "." and part 1.
                optString("amount", "").let { amount ->
                    if (amount.isBlank()) {
                        payTitle = "0.00"
                    } else {
                        splitAmount(amount).run {
                            payTitle = Spans.Builder()
                                    .append(getString4(R.string.pay_rmb))
                                    .appendStyle(get(0), R.style.pay_text_28_151515)
                                    .append(".${get(1)}")
                                    .build()
                        }
                    }
                }
                optString("mchname", "").let {
                    merchant = it
                }
            }
        } catch (e: JSONException) {

        }
        return Pair(payTitle, merchant)
    }


    /**
     * Asks the user whether to leave the verification. The first action reruns handleRiskType,
     * which shows the UI that matches riskType again. The second action clears the stored recent
     * models and regenerates the code.
     */
    private fun createCancelListener() = object : QrCodeVerifyData.OnCancelListener {
        override fun onCancel(f: QrCodeVerifyFragment, from: Int): Boolean {
            PayDialogShower.showExecuteDialog(f, ""
                    , getString4(R.string.pay_qrcode_leave_tip)
                    , getString4(R.string.pay_qrcode_continue_pay)
                    , getString4(R.string.pay_qrcode_give_up)
                    , "TAG_QRCODE_PAGE_BACK"
                    , false, false, false
                    , object : ActionCallback {
                override fun execute() {
                    handleRiskType()
                }
            }, object : ActionCallback {
                override fun execute() {
                    QRCodeStore.recentModels.clear()
                    callback.generateQRCode(null, true)
                }
            })
            return true
        }
    }

    /**
     * 点击弹框的确定按钮
     */
    private inner class ConfirmListener(private val mode: Int) : QrCodeVerifyData.OnConfirmListener {
        override fun onConfirm(fragment: QrCodeVerifyFragment?, data: String?): Boolean {
            queryQRPayResult(buildRequestModel().apply {
                // Mode 1 puts the data into vcode and mode 2 into authToken. Both throw on null
                // data. Any other mode sets only optType.
                when (mode) {
                    1 -> {
                        vcode = data!!
                    }
                    2 -> {
                        authToken = data!!
                    }
                }
                optType = mode
            }, needLoading = true)
            // Returning false leaves closing the UI to the caller. The query is sent with a
            // loading dialog.
            return false
        }

    }


    /**
     * 调用QueryPayResult接口
     *
     * @param requestModel request请求model
     * @param needLoading  是否需要loading框
     */
    override fun queryQRPayResult(requestModel: QueryQRRequestModel?, needLoading: Boolean) {
        // When offline, queryResult is reset, loading is hidden, and no request is sent. Polling
        // is not restarted here either.
        if (!NetworkUtils.isNetworkAvailable()) {
            queryResult = QueryQRResultModel()
            callback.hideLoading()
            return
        }
        queryResult = QueryQRResultModel()
        val queryRequest = requestModel ?: buildRequestModel()

        // The sender writes the response into queryResult, and QueryResultCallback reads the
        // outcome from that model.
        val sender = QRCodeSender.sendQueryQR(queryRequest, queryResult!!)
        callback.getActivity()?.replacePending("QUERY_QRPAY_RESULT_SESSION", sender.token)
        // The sender's own dialog, progress and finish behaviour are all turned off. This
        // presenter shows and dismisses the progress dialog itself.
        val resultModel = SenderResultModel.SenderResultBuilder(sender)
                .setShowDialog(false)
                .setFinishOnResult(false)
                .setCancelable(false)
                .setShowProgress(false)
                .build()
        resultModel.addResultListener(QueryResultCallback())
        NavigationHelper.dispatchSenderResult(resultModel, null, callback.getActivity())
        // The progress dialog is shown after dispatch. Both onSuccess and onFailure dismiss it.
        if (needLoading) ProgressDialogHelper.showProgressDialog(callback.getActivity()?.supportFragmentManager)
    }

    /**
     * 查询结果的回调
     */
    inner class QueryResultCallback : BusinessCallback() {


        override fun onSuccess(info: String?, errorInfo: ErrorInfo?, useCache: Boolean) {

            /**
             * 查询成功的埋点
             */
            logRequestInfo("o_pay_qrcode_1310_success_rc:" + queryResult?.resultCode.toString(), mMerchantInfo)

            ProgressDialogHelper.dismissProgressDialog(callback.getActivity()?.supportFragmentManager)
            resetQueryState()

            // The pay detail is stored in QRCodeStore before the result page opens.
            QRCodeStore.sourceName = queryResult!!.payDetail
            val activity = callback.getActivity()
            if (activity != null) {
                // If the activity is finishing, the result page is not opened and the request
                // session is not reset.
                if (activity.isFinishing) return
                openHybridPage(activity, QRCodeConfig.payResultUrl, "", false)
                callback.getActivity()?.closePage()
                QRCodeSession.reset()
            }
        }

        override fun onFailure(info: String?, errorInfo: ErrorInfo?, useCache: Boolean) {

            /**
             * 查询失败的埋点
             */
            logRequestInfo("o_pay_qrcode_1310_fail_rc:" + queryResult?.resultCode.toString(), mMerchantInfo)

            ProgressDialogHelper.dismissProgressDialog(callback.getActivity()?.supportFragmentManager)
            // The interval is converted from seconds to milliseconds, for example 3 becomes 3000.
            // This throws if pollingInterval or queryResult is null. Polling restarts before any
            // branch runs.
            mQRCodeLooperPresenter.startRefresh((queryResult?.pollingInterval!! * 1000).toLong())
            when (queryResult?.resultCode) {

                // resultCode 11 clears the cached models and regenerates the code with default
                // arguments.
                11 -> {
                    resetQueryState()
                    QRCodeStore.recentModels.clear()
                    callback.generateQRCode()
                }

                // resultCode 2 pauses polling, marks that a retry is pending, and shows the
                // verification that matches riskType.
                2 -> {
                    waitingPwdRetry = true
                    resetQueryState()
                    handleRiskType()
                }

                21 -> {
                    if (callback.getActivity() != null) {
                        // resultCode 21 shows the server's lock message. Polling keeps running.
                        QrCodeVerifier.showPasswordLocked(callback.getActivity()!!,
                                queryResult?.resultMsg ?: "")
                    }
                }

                22 -> {
                    // resultCode 22 shows the message, and pressing OK sends the user to the
                    // password page again.
                    PayDialogShower.showSingleDialogForActivity(callback.getActivity(),
                            queryResult?.resultMsg ?: "",
                            getString4(R.string.pay_ok),
                            "TAG_QRCODE_PAGE_BACK",
                            object : ActionCallback {
                                override fun execute() {
                                    startPasswordVerify()
                                }
                            })
                }

                // resultCode 23 reopens the price dialog, replacing verifyDialog and
                // verifyFragment.
                23 ->
                    showVerifyDialog()

                24 -> {
                    // resultCode 24 clears the entered input and shows the server message as a
                    // toast.
                    verifyFragment?.clearInput()
                    CommonUtil.showToast(queryResult?.resultMsg)
                }
                0 -> {
                    // resultCode 0 regenerates the code when it follows a resultCode 2. Otherwise
                    // it shows the refresh presenter's progress.
                    if (waitingPwdRetry) {
                        waitingPwdRetry = false
                        callback.generateQRCode(null, false, false, true)
                    } else {
                        mQRCodeLooperPresenter.showProgress()
                    }
                }

                else -> callback.hideLoading()
            }
        }
    }
}
