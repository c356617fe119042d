/*
 * Turns raw JSON response text into a business bean and stores it on a BusinessResponse. A parse
 * failure or a null bean class leaves the response unchanged, and ApiRequester's callback detects
 * this through responseBean.
 */
package ctrip.android.pay.net

import ctrip.android.pay.businessflow.json.BeanParser
import ctrip.business.BusinessResponse
import ctrip.business.BusinessBean as CtripBusinessBean
import ctrip.foundation.util.Logger2
import org.json.JSONObject

object ResponseParser {
    private val headKey = "head"
    private val statusKey = "ResponseStatus"

    /**
     * The head and ResponseStatus entries are removed from the object itself before mapping, so
     * the bean sees only the payload fields.
     */
    private fun parseBean(json: JSONObject, responseBeanClass: Class<*>): CtripBusinessBean {
        json.remove(headKey)
        json.remove(statusKey)

        return BeanParser.parseBean(json, responseBeanClass) as CtripBusinessBean
    }

    fun parse(
        responseEntities: BusinessResponse,
        rawResponse: String?,
        responseBeanClass: Class<*>?
    ) {
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(rawResponse)
        } catch (e: Exception) {
            Logger2.debug("Raw response String: $rawResponse")
            Logger2.exception("JSONException", e)
        }

        if (responseBeanClass == null || jsonObject == null) return

        responseEntities.setResponseBean(parseBean(jsonObject, responseBeanClass))
    }
}
