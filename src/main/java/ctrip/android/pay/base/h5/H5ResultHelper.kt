/*
 * Hands a JSON result back to a hybrid page callback with the business success code and an empty
 * message; a null callback makes the call do nothing.
 */
package ctrip.android.pay.base.h5

import ctrip.android.view.h5.jsbridge.HybridHandler
import org.json.JSONObject

object H5ResultHelper {

    @JvmStatic
    fun sendResult(result: JSONObject?, resultCallback2: HybridHandler.ResultCallback2?) {
        resultCallback2?.onResult(HybridHandler.ResultCode.BusinessResultCode_Sucess, result,"")
    }

}
