/*
 * Process-wide holder of the active PayScheme. It is created lazily through a nested object, and
 * initialize switches it according to PayInit.APP_ID.
 */
package ctrip.android.pay.scheme

import ctrip.android.pay.PayInit
import ctrip.android.pay.qrcode.util.logPayEvent

class SchemeConfig {

    /**
     * Both properties read the current scheme on each access, so values read before initialize
     * come from DefaultScheme.
     */
    val urlPrefix: String
        get() = scheme.urlPrefix

    val suffix: String
        get() = scheme.suffix

    private var scheme: PayScheme = DefaultScheme()

    companion object {
        fun getInstance(): SchemeConfig {
            return SchemeHolder.instance
        }

        fun initialize() {
            val config = getInstance()
            config.scheme = when (PayInit.APP_ID) {
                "5125" -> QunarScheme()
                "5132" -> FinanceScheme()
                else -> DefaultScheme()
            }
            // Only the default case is logged, as an event saying the config could not be set up.
            if (getInstance().scheme is DefaultScheme) {
                logPayEvent("PayGlobalConfig is DefaultGlobalConfig, could not init")
            }
        }
    }

    private object SchemeHolder {
        val instance = SchemeConfig()
    }


}
