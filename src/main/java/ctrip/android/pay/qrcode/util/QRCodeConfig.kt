/*
 * Picks the wallet host by environment and builds fixed page URLs from it; the values are computed
 * once, when the object is first used.
 */
package ctrip.android.pay.qrcode.util

import ctrip.android.basebusiness.env.EnvConfig

object QRCodeConfig {
    /**
     * Production gets the production host; every non-production environment falls through to the
     * else branch.
     */
    private val baseUrl = when {
        EnvConfig.isPrd() -> "https://secure.wallet.example"
        EnvConfig.isPrd() -> "https://10.8.198.11"
        else -> "https://secure.fat18.qa.example"
    }
    private val payBaseUrl = when {
        EnvConfig.isPrd() -> "https://pay.wallet.example"
        else -> "https://java.pay.fat18.qa.example"
    }

    /**
     * Each page URL is the base host plus a fixed path.
     */
    val bindCardUrl = baseUrl + "/webapp/wallet/qrcodebindcard"
    val bindCardListUrl = baseUrl + "/webapp/wallet/qrcodebindcardlist"
    val payResultUrl = baseUrl + "/webapp/wallet/qrcodepayresult"
    val traderecordUrl = baseUrl + "/webapp/wallet/qrcodetraderecord"
    val directionUrl = baseUrl + "/webapp/wallet/jrsdkdirection"
    private val paymentSetUrl = baseUrl + "/webapp/wallet/paymentset"
    val cardProtocolUrl = baseUrl + "/webapp/wallet/cardprotocol"
    val guideUrl = baseUrl + "/webapp/wallet/qrcodeguide"

}
