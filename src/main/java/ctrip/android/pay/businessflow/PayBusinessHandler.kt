/*
 * Maps payment service codes to typed calls and turns business-level failures into transport-level
 * failures. dispatchBusiness picks one private checker per code. Each checker sends the request
 * through sendRequestOfType with its expected response bean class. If the transport reports
 * success (state "0") but the bean's resultCode signals failure, the checker rewrites the response
 * to state "1" with error 10001 and, in most checkers, the bean's message. Unknown codes and null
 * requests yield null, which the base sendRequest turns into error 91002.
 */
package ctrip.android.pay.businessflow

import ctrip.android.pay.message.CardBinResponse
import ctrip.android.pay.message.PayCheckResponse
import ctrip.android.pay.message.PaymentInitResponse
import ctrip.android.pay.message.RiskControlPayResponse
import ctrip.android.pay.message.SignatureResponse
import ctrip.android.pay.message.SmsSendResponse
import ctrip.business.BusinessRequest
import ctrip.business.BusinessResponse

object PayBusinessHandler : BaseBusinessHandler() {

    private fun checkRiskResult(request: BusinessRequest?): BusinessResponse? {
        // The class passed here decides which bean type the response is parsed into, and the type
        // check below depends on it matching.
        var response = sendRequestOfType(request, PayCheckResponse::class.java)
        var responseBean = response.responseBean
        // For example, state "0" with resultCode 3 becomes state "1", error 10001, with the error
        // info taken from resultMessage. A different bean type or a non-"0" state is returned
        // unchanged.
        if (response.responseState == "0" && responseBean is PayCheckResponse && responseBean.resultCode != 0) {
            response.setResponseState("1")
            response.setErrorCode(10001)
            response.setErrorInfo(responseBean.resultMessage)
        }
        return response
    }

    private fun checkFlowResult(request: BusinessRequest?): BusinessResponse? {
        var response = sendRequestOfType(request, RiskControlPayResponse::class.java)
        var responseBean = response.responseBean
        // Unlike the other checkers, success here is resultCode 12, so a resultCode of 0 counts as
        // a failure.
        if (response.responseState == "0" && responseBean is RiskControlPayResponse && responseBean.resultCode != 12) {
            response.setResponseState("1")
            response.setErrorCode(10001)
            response.setErrorInfo(responseBean.message)
        }
        return response
    }

    private fun checkCardResult(request: BusinessRequest?): BusinessResponse? {
        var response = sendRequestOfType(request, PaymentInitResponse::class.java)
        var responseBean = response.responseBean
        if (response.responseState == "0" && responseBean is PaymentInitResponse && responseBean.resultCode != 0) {
            response.setResponseState("1")
            response.setErrorCode(10001)
            response.setErrorInfo(responseBean.message)
        }
        return response
    }

    private fun checkOrderResult(request: BusinessRequest?): BusinessResponse? {
        var response = sendRequestOfType(request, SignatureResponse::class.java)
        var responseBean = response.responseBean
        // No error info is set on this path, so the response keeps whatever error info it already
        // carried.
        if (response.responseState == "0" && responseBean is SignatureResponse && responseBean.resultCode != 0) {
            response.setResponseState("1")
            response.setErrorCode(10001)
        }
        return response
    }

    private fun checkSignResult(request: BusinessRequest?): BusinessResponse? {
        var response = sendRequestOfType(request, SmsSendResponse::class.java)
        var responseBean = response.responseBean
        if (response.responseState == "0" && responseBean is SmsSendResponse && responseBean.resultCode != 0) {
            response.setResponseState("1")
            response.setErrorCode(10001)
            response.setErrorInfo(responseBean.message)
        }
        return response
    }


    private fun checkBindResult(request: BusinessRequest?): BusinessResponse? {
        var response = sendRequestOfType(request, CardBinResponse::class.java)
        var responseBean = response.responseBean
        // This bean carries its text in resultMessage rather than message.
        if (response.responseState == "0" && responseBean is CardBinResponse && responseBean.resultCode != 0) {
            response.setResponseState("1")
            response.setErrorCode(10001)
            response.setErrorInfo(responseBean.resultMessage)
        }
        return response
    }

    /**
     * 根据不同的ServiceCode,实现各自不同的返回类型
     */
    override fun dispatchBusiness(code: Int, request: BusinessRequest?): BusinessResponse? {
        if (request == null) {
            return null
        }
        var response: BusinessResponse? = null
        // Codes 31001309 through 31001313 and 31001401 each map to one checker; any other code
        // falls through and returns null.
        when (code) {
            31001309 -> {
                response = checkRiskResult(request)
            }
            31001310 -> {
                response = checkFlowResult(request)
            }
            31001311 -> {
                response = checkCardResult(request)
            }
            31001312 -> {
                response = checkOrderResult(request)
            }
            31001313 -> {
                response = checkSignResult(request)
            }
            31001401 -> {
                response = checkBindResult(request)
            }
        }
        return response
    }
}
