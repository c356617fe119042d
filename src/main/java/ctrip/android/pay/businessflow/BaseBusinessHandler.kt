/*
 * Gives every business request a non-null response by routing it through a service-code
 * dispatcher. sendRequest reads the request bean's realServiceCode and passes it, as an integer,
 * to the subclass's dispatchBusiness. Subclasses use sendRequestOfType inside dispatchBusiness to
 * make the actual call, through either a mock path or the SOTP router.
 */
package ctrip.android.pay.businessflow

import ctrip.android.basebusiness.env.EnvConfig
import ctrip.android.pay.net.ServerConfig
import ctrip.android.pay.net.requestBusiness
import ctrip.android.pay.network.BusinessRouter as SOTPBusinessHandler
import ctrip.business.BusinessRequest
import ctrip.business.BusinessResponse
import ctrip.business.ErrorMessages

abstract class BaseBusinessHandler {

    private val logTag = "SERVICE_LOG_TAG | "

    abstract fun dispatchBusiness(code: Int, request: BusinessRequest?): BusinessResponse?

    fun sendRequest(request: BusinessRequest?): BusinessResponse {
        request?.setLogEnabled(true)
        request?.setTraceEnabled(true)
        // parseInt throws if realServiceCode is not a decimal integer; a null request, bean or
        // code skips dispatch entirely.
        var response: BusinessResponse? = request?.requestBean?.realServiceCode?.let { dispatchBusiness(Integer.parseInt(it), request) }
        // A null result from any cause becomes a failed response with state "1" and error 91002.
        if (response == null) {
            response = BusinessResponse.create().apply {
                setResponseState("1")
                setErrorCode(91002)
                setErrorInfo(ErrorMessages.getErrorMessage(91002))
            }
        }
        return response
    }

    fun sendRequestOfType(request: BusinessRequest?, businessBeanClass: Class<*>): BusinessResponse {
        // The mock path is taken only when both the test environment and the mock switch are on.
        val response = if(EnvConfig.isTest() && ServerConfig.isMock) {
            requestBusiness(request, businessBeanClass)
        }else {
            SOTPBusinessHandler.sendRequest(request, businessBeanClass)
        }
        traceRequest(request, response)
        return response
    }

    fun traceRequest(request: BusinessRequest?, response: BusinessResponse?) {
        if(!EnvConfig.isRecordedPro() && request != null) {
            request.requestBean.realServiceCode
            request.requestBean
        }
    }
}
