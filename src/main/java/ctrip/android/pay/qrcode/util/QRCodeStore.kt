/*
 * Holds process-wide mutable state read by the utilities, such as the channel checked by
 * pickChannelText, the appName used in ferry URIs and the recent-payment list.
 */
package ctrip.android.pay.qrcode.util

import ctrip.android.pay.business.model.SdkScanCodeInfo as RecentPayModel

class QRCodeStore {
    companion object {
        var scheme: String = ""

        // 跳转 uri 的 scheme 前缀
        var appName: String = ""

        var sourceName: String = ""

        //最新交易记录
        val recentModels = arrayListOf<RecentPayModel>()

        //渠道
        var channel: String = ""
    }
}
