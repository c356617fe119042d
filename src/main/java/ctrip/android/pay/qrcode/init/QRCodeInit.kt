/*
 * Forwards host setup to PayInit: init registers the app id and application, while setTestEnv
 * prepares the application and selects the FAT or PRD environment.
 */
package ctrip.android.pay.qrcode.init

import android.app.Application
import ctrip.android.basebusiness.env.EnvConfig
import ctrip.android.pay.PayInit

// 初始化类
object QRCodeInit {

    /**
     * 初始化收款码
     * */
    fun init(
        application: Application?,
        appId: String?
    ) {
        // Any null or blank argument makes init return silently, so PayInit gets no partial
        // configuration from here.
        application ?: return
        appId ?: return
        if (appId.isBlank()) {
            return
        }
        PayInit.setAppId(appId)
        PayInit.init(application)
    }

    /**
     * 收款码设置测试环境
     * */
    fun setTestEnv(application: Application?, isTestEnv: Boolean?) {
        application ?: return
        isTestEnv ?: return
        PayInit.initApplication(application)
        EnvConfig.setEnv(if (isTestEnv) EnvConfig.EnvType.FAT else EnvConfig.EnvType.PRD)
    }
}
