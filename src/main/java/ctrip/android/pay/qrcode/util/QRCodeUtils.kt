/*
 * Helpers for the QR code payment pages: choosing text by channel, the login-invalid dialog, a
 * capped recent-payment list, settings in the private ctrip_payment_setting SharedPreferences,
 * launching app URIs for a result, QR bitmap creation and text or amount formatting. Channel, app
 * name and recent models are read from QRCodeStore. Every log goes through logPayEvent, which adds
 * the SchemeConfig suffix before sending.
 */
package ctrip.android.pay.qrcode.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import ctrip.android.pay.R
import ctrip.android.pay.base.activity.CtripBaseActivity
import ctrip.android.pay.base.activity.CtripPayActivity
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.base.callback.IntentCallback
import ctrip.android.pay.base.helper.PayDialogShower
import ctrip.android.pay.business.model.SdkScanCodeInfo as RecentPayModel
import ctrip.android.pay.qrcode.model.viewmodel.MerchantInfo
import ctrip.android.pay.qrcode.request.QRCodeSender
import ctrip.android.pay.scheme.SchemeConfig
import ctrip.foundation.AppContext as FoundationContextHolder

/**
 * @param ctrip 使用含 Ctrip 的字段
 * @param qunar 使用含 Qunar 的字段
 * @param finance 使用finance 的字段
 * return 对应渠道下的字段*/
fun pickChannelText(ctrip: String, qunar: String, finance: String): String {
    // An unknown channel yields an empty string rather than any of the three inputs.
    return when (QRCodeStore.channel) {
        "fin-ctrip" -> {
            ctrip
        }
        "fin-fin" -> {
            finance
        }
        "fin-qunar", "qunar" -> {
            qunar
        }
        else -> {
            ""
        }
    }
}

fun showLoginInvalidDialog(activity: CtripBaseActivity, actionAfter: () -> Unit) {

    PayDialogShower.showSingleDialogForActivity(
        activity,
        activity.getString(R.string.pay_qrcode_login_status_invalid),
        activity.getString(R.string.pay_yes_i_know),
        "ERROR_TAG_FINGER_FAILED",
        object : ActionCallback {
            override fun execute() {
                // Request code 0 opens the host login page. actionAfter runs right after the
                // launch call, whether or not the launch succeeded.
                startUriForResult(activity, QRCodeStore.appName + "://ferry/userlogin", 0)

                actionAfter()
            }

        }
    )
}

// 添加最新记录,最多保留10条
fun addRecentModel(model: RecentPayModel) {
    // The list is trimmed only when its size is exactly 10. New models go in at index 0, so the
    // oldest sits at index 9 and is dropped.
    if (QRCodeStore.recentModels.size == 10) {
        QRCodeStore.recentModels.removeAt(9)
    }
    QRCodeStore.recentModels.add(0, model)
}

fun logRequestInfo(type: String?, info: MerchantInfo?) {
    if (!type.isNullOrBlank())
        logPayEvent("${type}_requestId= ${info?.requestId} openId=${info?.openId}")
}


// 保存数据
fun saveSetting(key: String, value: String?) {
    if (value.isNullOrBlank()) {
        return
    }
    val sp = FoundationContextHolder.getApplication()
        .applicationContext.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
    val edit: SharedPreferences.Editor = sp.edit()
    edit.putString(key, value)
    // commit writes synchronously. Blank values return earlier, so any stored value for the key
    // stays unchanged.
    edit.commit()
}

fun startUriForResult(activity: Activity, uri: String, requestCode: Int): Boolean {
    if (uri.isNullOrBlank()) {
        return false
    }
    return try {
        activity.startActivityForResult(
            Intent("android.intent.action.VIEW", Uri.parse(uri)),
            requestCode
        )
        true
    } catch (e: Exception) {
        false
    }

}

fun startOutsideVerify(
    activity: CtripPayActivity,
    openId: String?,
    newIntentListener: IntentCallback
): Boolean {
    logPayEvent("o_pay_go_out_side_verify_pwd_start_openId=${openId}_start_time=${System.currentTimeMillis()}")
    activity.addListener(newIntentListener)
    // Request code 1 separates this verification launch from the login launch, which uses 0.
    return startUriForResult(
        activity,
        "${QRCodeStore.appName}://ferry/authuser?openId=$openId",
        requestCode = 1
    )
}

// 标志位 0x2 未设置时返回 true
fun isFlagTwoUnset(flags: Int?): Boolean {
    // Example: 6 has bit 0x2 set and gives false, 5 gives true, and null counts as unset.
    return flags == null || (flags and 0x2) != 0x2
}

fun createQrCodeBitmaps(qrCode: String): Array<Bitmap>? {
    return if (qrCode.isNullOrBlank()) {
        null
    } else arrayOf(
        QRCodeGenerator.createBarcodeBitmap(
            qrCode, QRCodeDimens.getQrCodeMaxHeight(),
            QRCodeDimens.getLogoSize()
        ) ?: return null,
        QRCodeGenerator.createLogoBarcodeBitmap(
            qrCode,
            QRCodeDimens.getQrCodeSize(),
            QRCodeDimens.getQrCodeSize(),
            R.drawable.pay_qrcode_union_pay_within_qrcode_icon
        ) ?: return null
    )
}


// 字符间以空格分隔,第4、8、12位后插入较宽间隔
fun formatGroupedText(text: String): CharSequence {
    return if (text.isNullOrBlank()) {
        ""
    } else {
        val stringBuilder = StringBuilder()
        var i = 0
        val stringSize = text.length
        while (i < stringSize) {
            // Indices 3, 7 and 11 are followed by three spaces and other characters by one. The
            // last character gets none unless it falls on one of those indices. Example: 123456789
            // becomes "1 2 3 4   5 6 7 8   9".
            if (i != 3 && i != 7 && i != 11) {
                if (i != text.length - 1) {
                    stringBuilder.append(text[i].toString() + " ")
                } else {
                    stringBuilder.append(text[i] as Char)
                }
            } else {
                stringBuilder.append(text[i] as Char)
                stringBuilder.append("   ")
            }
            i++
        }
        stringBuilder.toString()
    }

}

// 获取设置项
fun getSetting(key: String, default: String = ""): String {
    val sharedPreferences = FoundationContextHolder.getApplication()
        .applicationContext.getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE)
    val result = sharedPreferences.getString(key, default)
    return result ?: default
}

// 金额格式化
fun splitAmount(amount: String): List<String> {

    return when {
        // Blank input gives ["0", "00"], and input without a dot gives [amount, "00"].
        amount.isNullOrBlank() -> {
            ArrayList<String>().apply {
                add("0")
                add("00")
            }
        }
        !amount.contains(".") -> {
            ArrayList<String>().apply {
                add(amount)
                add("00")
            }
        }
        else -> amount.split(Regex("\\.")).let {
            it.listIterator(it.size).let { iterator ->
                while (iterator.hasPrevious()) {
                    // Trailing empty parts are dropped: "12.50" gives ["12", "50"], "12." gives
                    // ["12"], and "." gives an empty list. The decimal part is not padded, so
                    // "12.5" stays ["12", "5"].
                    if (iterator.previous().isNotEmpty()) return@let it.take(iterator.nextIndex() + 1)
                }
                return@let emptyList<String>()
            }
        }
    }
}


// 发送日志
fun logPayEvent(logName: String) {
    QRCodeSender.sendExceptionLog(logName + SchemeConfig.getInstance().suffix)
}
