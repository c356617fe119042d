/*
 * Picks and loads bank card icons and finds cards in a list by name or code. loadIcon builds a
 * QRCodeImageModel with buildIconModel and hands it to applyIconModel, which tries an SVG
 * resource, then a local drawable, then a remote URL, and falls back to the default bank icon.
 */
package ctrip.android.pay.qrcode.util

import android.content.Context
import android.widget.ImageView
import ctrip.android.pay.R
import ctrip.android.pay.base.imageloader.ImageLoader2
import ctrip.android.pay.base.ui.svg.SVGImageView
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.model.QRCodeImageModel
import ctrip.foundation.util.StringUtils2

private var packageName = "ctrip.android.pay"
fun loadIcon(
    context: Context,
    iconResId: Int,
    targetImageView: SVGImageView?,
    imgPath: String,
    extLabel: Int
) {
    // Does nothing for a null target or a blank image path.
    if (targetImageView != null && imgPath.isNotBlank()) {
        val model = buildIconModel(context, iconResId, imgPath, extLabel)
        applyIconModel(context, model, targetImageView)
    }
}

/**
 * Returns the first card whose name equals cardName, or null for a null list or no match; a null
 * cardName matches a card with a null name.
 */
fun findCardByName(cardList: ArrayList<BankCard>?, cardName: String?): BankCard? {
    if (cardList != null) {
        for (i in cardList) {
            if (i.cardName == cardName) {
                return i
            }
        }
    }
    return null
}

/**
 * Same lookup as findCardByCode's twin above, but on bankCode.
 */
fun findCardByCode(cardList: ArrayList<BankCard>?, bankCode: String?): BankCard? {
    if (cardList != null) {
        for (i in cardList) {
            if (i.bankCode == bankCode) {
                return i
            }
        }
    }
    return null
}

private fun buildIconModel(
    context: Context,
    iconResId: Int,
    imgPath: String,
    extLabel: Int
): QRCodeImageModel {
    val model = QRCodeImageModel()
    // A local icon wins; otherwise the URL is imgPath plus "pay_ico_bank_" plus the id, e.g. "p/"
    // and 12 give "p/pay_ico_bank_12.png", so imgPath needs its own trailing separator.
    val localRes = getBankIconResId(extLabel)
    if (localRes != R.drawable.pay_ico_bank_default) {
        model.localResId = localRes
        return model
    }
    val remotePath = (iconResId.toString() + ".png").let {
        imgPath + "pay_ico_bank_" + it
    }
    model.imageUrl = remotePath
    return model
}

fun applyIconModel(
    context: Context?,
    model: QRCodeImageModel?,
    target: ImageView?
) {
    if (context == null || model == null || target == null) return
    val svgColorResId = model.svgResId
    val svgPaintColor = model.svgColor
    val localResId = model.localResId
    // The SVG is used only when its id is positive and the view is an SVGImageView; otherwise the
    // later cases are tried.
    if (svgColorResId > 0 && target is SVGImageView) {
        target.setSvgPaintColor(svgPaintColor)
        target.setSvgResource(svgColorResId, context)
        return
    }
    if (localResId > 0) {
        target.setImageResource(localResId)
        return
    }
    if (!StringUtils2.isEmptyString(model.imageUrl)) {
        ImageLoader2.newInstance().setUrl(model.imageUrl).into(target)
        return
    }
    target.setImageResource(R.drawable.pay_ico_bank_default)
}

private fun getBankIconResId(extLabel: Int): Int {
    // Checks bit value 2: extLabel 6 (binary 110) picks the flash travel icon, 5 (binary 101) does
    // not.
    return if (extLabel and 2 == 2) {
        R.drawable.pay_qrcode_bank_card_icon_flash_travel
    } else {
        R.drawable.pay_ico_bank_default
    }
}
