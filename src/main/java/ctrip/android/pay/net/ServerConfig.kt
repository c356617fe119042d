/*
 * Holds mock-server settings as companion values and builds request URLs from them.
 */
package ctrip.android.pay.net

import android.text.TextUtils

class ServerConfig {
    companion object {
        /**
         * 挡板服务器:选项值("BAFFLE_NOT_SELECTED"-请选择)
         */
        val baffleSelection = "BAFFLE_NOT_SELECTED"
        /**
         * 是否启用挡板服务器
         */
        val isMock: Boolean
            get() = mockEnabled
        /**
         * 用户id:如"1234"
         */
        val uid = "mockuser"
        /**
         * 资源所在服务器:值为服务器地址，如"12.345.678"
         */
        val host: String
            get()= "10.32.76.34"
        /**
         * 资源所在服务器端口:值为端口号，如"8080"
         */
        val port:Int
            get()=8080
        private val extraParams = HashMap<String, String>()
        private var mockEnabled = false

        fun buildUrl(serviceCode: String): String {
            val server = host + ":" + port
            val url = StringBuilder()
            url.append("http://").append(server)
            url.append("/MockServer/appserver?uid=").append(uid)

            // TextUtils.isEmpty treats null and "" alike, so either one drops the servicecode
            // parameter.
            if (!TextUtils.isEmpty(serviceCode)) {
                url.append("&servicecode=").append(serviceCode)
            }

            return url.toString()
        }
    }
}
