/*
 * Sends one service request over HTTP and turns the outcome into a BusinessResponse. sendRequest
 * creates a task and a ResponseCallback that wraps the response it will return, then starts and
 * runs the task on the calling thread. The callback has therefore filled in that response before
 * sendRequest returns it.
 */
package ctrip.android.pay.net

import ctrip.business.BusinessRequest
import ctrip.business.BusinessResponse
import ctrip.business.ErrorMessages
import ctrip.foundation.util.NetworkUtils

object ApiRequester {
    private fun createTask(): HttpTask {
        return UrlConnectionTask()
    }

    fun sendRequest(request: BusinessRequest?, responseBeanClass: Class<*>?): BusinessResponse {
        val ret = BusinessResponse.create()

        // With no network, no task is created; the response reports state "1" and code 90001, with
        // the text ErrorMessages gives for that code.
        if (!NetworkUtils.isNetworkAvailable()) {
            ret.setResponseState("1")
            ret.setErrorCode(90001)
            ret.setErrorInfo(ErrorMessages.getErrorMessage(90001))
            return ret
        }

        val task = createTask()
        val callback = ResponseCallback(ret, responseBeanClass)
        // A null request or bean gives an empty service code, which is still passed to
        // ServerConfig.buildUrl.
        val serviceCode = request?.requestBean?.realServiceCode ?: ""
        val url = ServerConfig.buildUrl(serviceCode)

        // start must come before run, because start moves the task out of its initial state;
        // without it, run only reports no response. UrlConnectionTask uses 5000 as its connect
        // timeout in milliseconds.
        task.start(url, 5000, callback)

        task.run()
        return ret
    }

    fun fillServerError(response: BusinessResponse?) {
        if (response == null) return
        response.setResponseState(ServerConfig.baffleSelection)
        response.setErrorCode(90004)
        response.setErrorInfo("此服务挡板服务器上不支持")
    }

    internal class ResponseCallback(private val response: BusinessResponse,
                                    private val beanClass: Class<*>?) : HttpResultListener {

        /**
         * A success with a parsed bean clears the error fields. A success without a bean,
         * codeFailed and any other code go to fillServerError. For example, an HTTP 500 arrives
         * here as codeError and leaves state "1" and code 90004.
         */
        override fun onResult(code: Int, text: String?) {
            if (code == HttpTask.codeSuccess) {
                ResponseParser.parse(response, text, beanClass)
                if (response.responseBean != null) {
                    response.setResponseState("0")
                    response.setErrorCode(0)
                    response.setErrorInfo("")
                } else {
                    fillServerError(response)
                }
            } else if (code == HttpTask.codeError) {
                response.setResponseState("1")
                response.setErrorCode(90004)
                response.setErrorInfo("挡板失败请重试")
            } else {
                fillServerError(response)
            }
        }
    }
}
