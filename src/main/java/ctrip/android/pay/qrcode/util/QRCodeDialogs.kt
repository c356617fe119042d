/*
 * Opens wallet H5 pages, either straight through H5Launcher or wrapped inside an app scheme URL.
 * openHybridPage adds a fixed query string, openWalletHome uses it for the card list page with a
 * merchant id, and jumpWithParams builds a query from key-value pairs and picks the route from
 * hasLauncher.
 */
package ctrip.android.pay.qrcode.util

import android.app.Activity
import android.content.Context
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.PayInit
import ctrip.android.pay.scheme.SchemeConfig
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.view.h5.H5Launcher
import ctrip.foundation.util.StringUtils2
import java.net.URLEncoder

/**
 * Does nothing but log when the scheme prefix is empty; otherwise the whole target URL is
 * URL-encoded into a single url parameter.
 */
fun openSchemeUrl(context: Context, schemaSuffix: String) {

    var schemaHeader = SchemeConfig.getInstance().urlPrefix
    if (StringUtils2.isEmptyString(schemaHeader)) {
        QRCodeSender.sendExceptionLog("schemaHeader is null won't jump to SchemeHybrid ,appID = " + PayInit.APP_ID)
        return
    }
    val encodedSuffix = URLEncoder.encode(schemaSuffix, "UTF-8")
    val param = StringBuffer().append("url=").append(encodedSuffix)
    param.append("&type=navibar-none")
    val schemaContent = param.toString()
    val uri = schemaHeader + schemaContent
    // The context is cast to Activity, so any other context throws here; the request code is 0.
    startUriForResult(context as Activity, uri, 0)
}

/**
 * Returns false for a null context or blank path, otherwise whatever tryOpenUrl returns. With
 * defaults the added suffix is "?source=11&from=backtolastpage&isHideNavBar=YES".
 */
fun openHybridPage(
    context: Context?,
    urlPath: String,
    extraSuffix: String = "",
    isInjectMchId: Boolean = false,
    backToLast: Boolean = true
): Boolean {
    if (context == null || urlPath.isBlank()) {
        return false
    }
    val builder = StringBuilder()
    builder.append("?source=").append("11")
    if (backToLast) {
        builder.append("&")
        builder.append("from=backtolastpage")
    }
    if (isInjectMchId) {
        builder.append("&paymchid=")
        // The merchant id comes from pickChannelText.
        builder.append(pickChannelText("9916", "9917", "9918"))
    }
    builder.append("&isHideNavBar=YES")
    // extraSuffix is appended as is, so it must carry its own leading "&".
    if (extraSuffix.isNotBlank()) {
        builder.append(extraSuffix)
    }
    return H5Launcher.tryOpenUrl(context, urlPath + builder.toString(), "", true, false)
}

fun openUrl(context: Context, urlPath: String, isHideNavBar: Boolean) {
    H5Launcher.tryOpenUrl(context, urlPath, "", true, isHideNavBar)
}

fun openWalletHome(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    // Injects the merchant id and keeps the default back-to-last flag.
    return openHybridPage(context, QRCodeConfig.bindCardListUrl, "", true)
}

fun jumpWithParams(
    context: Context?,
    jumpUrl: String?,
    urlParam: List<Pair<String, String>>? = null,
    hasLauncher: Boolean = false
) {
    // Nothing happens for a null context or blank URL.
    if (context != null && !jumpUrl.isNullOrBlank()) {
        val url = StringBuilder(jumpUrl)
        var hideNavBar = false
        // "?" is added only for a non-empty list, and values are not encoded. Example:
        // [("a","1"),("isHideNavBar","YES")] gives "url?a=1&isHideNavBar=YES" and turns hideNavBar
        // on.
        if (!CommonUtil.isListEmpty(urlParam)) {
            url.append("?")
        }
        urlParam?.forEachIndexed { index, param ->
            url.append(param.first)
            url.append("=")
            url.append(param.second)
            if (index != urlParam.size - 1) {
                url.append("&")
            }
            if (param == Pair("isHideNavBar", "YES")) {
                hideNavBar = true
            }
        }

        val realUrl = url.toString()
        if (!hasLauncher) {
            openUrl(context, realUrl, hideNavBar)
        } else {
            openSchemeUrl(context, realUrl)
        }
    }
}
