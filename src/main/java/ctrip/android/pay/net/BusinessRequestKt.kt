package ctrip.android.pay.net

import ctrip.business.BusinessRequest
import ctrip.business.BusinessResponse
import ctrip.android.pay.network.BusinessRouter as CtripBusiness

/**
 * Offline and HTTP-error results keep state "1" and are returned as they are, not resent.
 */
fun requestBusiness(request: BusinessRequest?, businessBeanClass: Class<*>): BusinessResponse {
    var response: BusinessResponse = ApiRequester.sendRequest(request, businessBeanClass)

    // The mock server could not answer, so the request goes to the real server
    if (ServerConfig.baffleSelection == response.responseState) {
        response = CtripBusiness.sendRequest(request, businessBeanClass)
    }

    return response
}
