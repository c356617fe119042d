package ctrip.android.pay.businessflow.json

import com.alibaba.fastjson.JSON
import org.json.JSONObject

/**
 * Fills a new bean of the given class from a JSON object, by field name.
 */
object BeanParser {
    fun parseBean(json: JSONObject, beanClass: Class<*>): Any? {
        return JSON.parseObject(json.toString(), beanClass)
    }
}
