package ctrip.android.pay.qrcode.util

import android.content.Context
import android.widget.ImageView
import ctrip.android.pay.base.ui.svg.SVGImageView
import ctrip.android.pay.business.model.BankCard
import ctrip.android.pay.qrcode.model.QRCodeImageModel

/**
 * The QR-code pages' card and icon lookups, over the functions of QRCodeImageLoader.kt.
 */
object QRCodeImageLoader {
    /**
     * The card with the given record id; null for an unknown id or no list.
     */
    fun findBankCard(cardList: ArrayList<BankCard>?, cardRecordId: String?): BankCard? =
        cardList?.firstOrNull { it.cardRecordId == cardRecordId }

    fun findBankCardById(cardList: ArrayList<BankCard>?, cardInfoId: String?): BankCard? =
        cardList?.firstOrNull { it.cardInfoId == cardInfoId }

    /**
     * The bank's icon (named by its numeric code under bankIconUrl), or the local one its status
     * flags pick.
     */
    fun showBankIcon(context: Context, bankCode: String?, target: SVGImageView?, bankIconUrl: String, status: Int) {
        loadIcon(context, bankCode?.toIntOrNull() ?: 0, target, bankIconUrl, status)
    }

    fun loadImage(context: Context?, model: QRCodeImageModel?, target: ImageView?) {
        applyIconModel(context, model, target)
    }
}
