/*
 * Builds SOTP service requests for a QR-code payment flow (generate a code, send an SMS code,
 * operate on a code, query a result) and reports a tagged event through a log request. Each public
 * send method first fires sendExceptionLog with its own tag, then fills a request bean from the
 * caller's model, wraps it in a RequestEntity and hands it to TaskFactory.sendRequest with an
 * anonymous TaskCallback. The callbacks do not return data; they write response fields into the
 * result model the caller passed in, so the caller must keep that model and read it once a
 * callback has run. Shared state is read from QRCodeStore and LocationManager, and the generate
 * path also writes to UserSession.
 */
package ctrip.android.pay.qrcode.request

import ctrip.android.basebusiness.sotp.SotpSendTask
import ctrip.android.basebusiness.sotp.TaskCallback
import ctrip.android.basebusiness.sotp.TaskFactory
import ctrip.android.basebusiness.sotp.model.BusinessRequest
import ctrip.android.pay.base.split.SplitList
import ctrip.android.pay.base.model.result.PayResultModel as BaseResultModel
import ctrip.android.pay.base.session.UserSession
import ctrip.android.pay.business.model.BasicCoordinate as LocationInfo
import ctrip.android.pay.message.CardBinResponse as CollectExceptionInfoResponse
import ctrip.android.pay.message.PayInfoRequest as PayCheckRequest
import ctrip.android.pay.message.PaymentInitRequest
import ctrip.android.pay.message.PayCheckResponse as QRCodeSdkGenerateUnionCodeResponse
import ctrip.android.pay.message.RiskControlPayResponse as QRCodeSdkGetPayResultResponse
import ctrip.android.pay.message.PaymentInitResponse as QRCodeSdkOperateResponse
import ctrip.android.pay.message.SmsSendResponse as QRCodeSdkSendSmsCodeResponse
import ctrip.android.pay.message.ScanCodeRequest
import ctrip.android.pay.message.SecurityConfigRequest
import ctrip.android.pay.message.SmsSendRequest
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.GenerateQRResponseModel
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.model.viewmodel.PayTypeInfoModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeOperateResultModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRRequestModel
import ctrip.android.pay.qrcode.model.viewmodel.QueryQRResultModel
import ctrip.android.pay.qrcode.util.QRCodeStore
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.business.RequestEntity
import ctrip.business.transport.LocationManager as LocationHelper

/**
 * Holds no fields of its own, so each call depends only on its arguments plus the shared
 * QRCodeStore, LocationManager and UserSession singletons.
 */
object QRCodeSender : TaskFactory() {

    /**
     * Returns the BusinessRequest handle at once; the outcome reaches generateQrResponseModel only
     * through the callback, which fills it on success and on failure alike.
     */
    fun sendGenerateQRCode(requestModel: GenerateQRRequestModel, generateQrResponseModel: GenerateQRResponseModel): BusinessRequest {
        // Issues a separate log request, so each call to this method sends two requests in total.
        sendExceptionLog("o_pay_1309_sender")
        val taskRequest = TaskFactory.createRequest("sendGenerateQRCode")
        val requestEntity = RequestEntity.create()
        val request = PayCheckRequest()
        request.platform = 2
        request.sourceType = 0
        request.token = requestModel.merchantInfo.openId
        request.source = requestModel.merchantInfo.source
        request.appVersion = requestModel.merchantInfo.requestId
        request.extra = requestModel.cardRecordID
        request.flags = requestModel.optType
        request.deviceId = requestModel.merchantInfo.sign
        request.payCode = requestModel.merchantInfo.timeStamp
        request.merchantId = requestModel.authToken
        request.payload = requestModel.tokenType
        // A coordinate is added only when a last location exists, with latitude and longitude
        // converted to strings; with no location the coordinates list is left as the bean created
        // it.
        val locationInfo = LocationHelper.getInstance().lastLocation
        locationInfo?.let {
            request.coordinates.add(LocationInfo().apply {
                latitude = it.latitude.toString()
                longitude = it.longitude.toString()
            })
        }
        requestEntity.requestBean = request
        // onSuccess returns true and onFailure returns false, and both check the response type
        // before casting.
        TaskFactory.sendRequest(taskRequest, object : TaskCallback() {
            override fun onSuccess(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is QRCodeSdkGenerateUnionCodeResponse) {
                    val payResponse = entity.responseBean as QRCodeSdkGenerateUnionCodeResponse
                    // scanCodeId and qrcode are set only on success; the failure path fills the
                    // rest of the model but leaves these two unchanged.
                    generateQrResponseModel.scanCodeId = payResponse.cardToken
                    generateQrResponseModel.qrcode = payResponse.verifyCode
                    // The request's appVersion and token carry the merchant requestId and openId,
                    // and they are passed on only to label the session log line.
                    fillGenerateResponseModel(request.appVersion, request.token, generateQrResponseModel, payResponse)
                }
                return true
            }

            override fun onFailure(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is QRCodeSdkGenerateUnionCodeResponse) {
                    val payResponse = entity.responseBean as QRCodeSdkGenerateUnionCodeResponse
                    fillGenerateResponseModel(request.appVersion, request.token, generateQrResponseModel, payResponse)
                }
                return false
            }
        }, requestEntity)
        return taskRequest
    }

    /**
     * Sends cardInfoId as the SMS request's phone field, and copies the response code and message
     * into result on success, or on failure when the response has the expected type.
     */
    fun sendSmsCode(merchantInfo: MerchantInfo, cardInfoId: String, result: BaseResultModel): BusinessRequest {
        sendExceptionLog("o_pay_1313_sender")
        val taskRequest = TaskFactory.createRequest("sendSmsService")
        val requestEntity = RequestEntity.create()
        val request = SmsSendRequest()
        request.platform = 2
        request.version = 0
        request.referrer = merchantInfo.requestId
        request.appVersion = merchantInfo.openId
        request.channel = merchantInfo.source
        request.phone = cardInfoId
        requestEntity.requestBean = request
        TaskFactory.sendRequest(taskRequest, object : TaskCallback() {
            override fun onSuccess(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                val smsResponse = entity.responseBean as QRCodeSdkSendSmsCodeResponse
                result.result = smsResponse.resultCode
                result.reulstMessage = smsResponse.message

                return true
            }

            override fun onFailure(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is QRCodeSdkSendSmsCodeResponse) {
                    val smsResponse = entity.responseBean as QRCodeSdkSendSmsCodeResponse
                    result.result = smsResponse.resultCode
                    result.reulstMessage = smsResponse.message
                }
                return false

            }
        }, requestEntity)
        return taskRequest
    }

    /**
     * Copies resultCode, message and payOrderId into result as result, reulstMessage and subCode,
     * with the same mapping on both the success and the failure path.
     */
    fun sendOperateQR(qrCodeRequestModel: QRCodeRequestModel, result: QRCodeOperateResultModel): BusinessRequest {
        sendExceptionLog("o_pay_1311_sender")
        // Uses the same request name as sendGenerateQRCode, even though the bean here is a
        // PaymentInitRequest.
        val taskRequest = TaskFactory.createRequest("sendGenerateQRCode")
        val requestEntity = RequestEntity.create()
        val request = PaymentInitRequest()
        request.platform = 2

        request.version = 0
        request.appVersion = qrCodeRequestModel.merchantInfo.openId
        request.channel = qrCodeRequestModel.merchantInfo.source
        request.deviceId = qrCodeRequestModel.merchantInfo.requestId
        request.flags = qrCodeRequestModel.optType
        request.userAgent = qrCodeRequestModel.authToken
        request.language = qrCodeRequestModel.cardInfoId
        request.token = qrCodeRequestModel.vCode
        request.city = qrCodeRequestModel.tokenType
        requestEntity.requestBean = request
        TaskFactory.sendRequest(taskRequest, object : TaskCallback() {
            override fun onSuccess(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                val initResponse = entity.responseBean as QRCodeSdkOperateResponse
                result.result = initResponse.resultCode
                result.reulstMessage = initResponse.message
                result.subCode = initResponse.payOrderId

                return true
            }

            override fun onFailure(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is QRCodeSdkOperateResponse) {
                    val initResponse = entity.responseBean as QRCodeSdkOperateResponse
                    result.result = initResponse.resultCode
                    result.reulstMessage = initResponse.message
                    result.subCode = initResponse.payOrderId
                }
                return false

            }
        }, requestEntity)
        return taskRequest
    }

    /**
     * Queries the outcome of a code and fills queryResultModel with the code, message, merchant
     * name and card info on either path.
     */
    fun sendQueryQR(requestModel: QueryQRRequestModel, queryResultModel: QueryQRResultModel): BusinessRequest {
        sendExceptionLog("o_pay_1310_sender")
        val taskRequest = TaskFactory.createRequest("sendGenerateQRCode")
        val requestEntity = RequestEntity.create()
        val request = ScanCodeRequest()
        request.platform = 2

        request.sourceType = 0
        request.clientToken = requestModel.merchantInfo.openId
        request.sourceTag = requestModel.merchantInfo.source
        request.appVersion = requestModel.merchantInfo.requestId
        // Sends the whole current QRCodeStore.recentModels list, so the query depends on what
        // other code has stored there before this call.
        request.scanCodes = QRCodeStore.recentModels
        request.riskFlags = requestModel.optType

        request.cardInfoId = requestModel.vcode
        request.deviceId = requestModel.authToken
        request.orderId = requestModel.tokenType

        requestEntity.requestBean = request
        TaskFactory.sendRequest(taskRequest, object : TaskCallback() {
            override fun onSuccess(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                val scanCodeResponse = entity.responseBean as QRCodeSdkGetPayResultResponse

                queryResultModel.resultCode = scanCodeResponse.resultCode
                queryResultModel.resultMsg = scanCodeResponse.message
                queryResultModel.payDetail = scanCodeResponse.mchName

                queryResultModel.cardInfoId = scanCodeResponse.cardInfo
                return true
            }

            override fun onFailure(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is QRCodeSdkGetPayResultResponse) {
                    val scanCodeResponse = entity.responseBean as QRCodeSdkGetPayResultResponse
                    queryResultModel.resultCode = scanCodeResponse.resultCode
                    queryResultModel.resultMsg = scanCodeResponse.message
                    // pollingInterval and riskType are written only on failure, from riskType and
                    // verifyMode respectively; a successful response leaves both fields as they
                    // were.
                    queryResultModel.pollingInterval = scanCodeResponse.riskType
                    queryResultModel.payDetail = scanCodeResponse.mchName

                    queryResultModel.riskType = scanCodeResponse.verifyMode
                    queryResultModel.cardInfoId = scanCodeResponse.cardInfo
                }
                return false

            }
        }, requestEntity)
        return taskRequest
    }

    /**
     * Sends exceptionDesc as extraInfo with fixed platform, source, business and error type
     * values, and returns the handle without waiting for a reply.
     */
    fun sendExceptionLog(exceptionDesc: String): BusinessRequest {

        val taskRequest = TaskFactory.createRequest("sendLogService")
        val requestEntity = RequestEntity.create()
        val request = SecurityConfigRequest()
        request.platform = 2
        request.sourceType = 0
        request.businessType = 811
        request.errorType = 2
        request.extraInfo = exceptionDesc

        requestEntity.requestBean = request
        // Neither callback stores anything from the response, so a caller learns nothing from this
        // request beyond the returned handle.
        TaskFactory.sendRequest(taskRequest, object : TaskCallback() {
            override fun onSuccess(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                val cardBinResponse = entity.responseBean as CollectExceptionInfoResponse

                return true
            }

            override fun onFailure(task: SotpSendTask, taskId: Int): Boolean {
                val entity = task.results[taskId]
                if (entity.responseBean is CollectExceptionInfoResponse) {
                    val cardBinResponse = entity.responseBean as CollectExceptionInfoResponse
                }
                return false

            }
        }, requestEntity)
        return taskRequest
    }

    /**
     * Maps a generate response onto model, may update the global UserSession, and builds the
     * pay-type info that carries the card list and merchant icon URLs.
     */
    private fun fillGenerateResponseModel(requestId: String, openId: String, model: GenerateQRResponseModel, response: QRCodeSdkGenerateUnionCodeResponse) {
        // The session is replaced only when both values are non-blank; for example, sessionKey
        // "k1" with a blank hint leaves auth and userId untouched and writes no log line.
        if(!(response.sessionKey.isNullOrBlank() || response.hint.isNullOrBlank())) {
            UserSession.instance.auth = response.sessionKey
            UserSession.instance.userId = response.hint
            logPayEvent("o_pay_qrcode_1309_auth_requestId:${requestId} openId:${openId}")
        }


        model.resultCode = response.resultCode
        model.status = response.passwordStatus
        model.resultMsg = response.resultMessage

        model.discountTip = response.discountTitle

        // The icon base is taken from qrCodeTip and stored as bankIconUrl, and then reused below
        // as the prefix for every merchant icon.
        val info = PayTypeInfoModel()
        info.defaultCardRecordID = response.remark
        info.bankIconUrl = response.qrCodeTip
        info.bankCardList = response.qrCards
        // Each item from SplitList becomes base + "qrcodeicos/" + item; with base "img/" and items
        // "m1" and "m2", merchantIcons becomes ["img/qrcodeicos/m1", "img/qrcodeicos/m2"].
        val merchantIconList = SplitList(response.merchantInfo)
        val temp = arrayListOf<String>()
        for (item in merchantIconList) {
            temp.add(info.bankIconUrl + "qrcodeicos/" + item)
        }

        info.merchantIcons = temp
        // A null card list from the response is replaced with an empty list, so readers of
        // payTypeInfoModel can iterate bankCardList without a null check.
        if (info.bankCardList == null) {
            info.bankCardList = arrayListOf()
        }
        model.payTypeInfoModel = info
    }
}
