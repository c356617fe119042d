/*
 * Puts another image-host view inside the base card with 15dp margins above and below. Every host
 * method is passed straight to that wrapped view. The card's height changes from 408dp to
 * wrap_content, so the card grows as addPayTypeView appends rows.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.pay.R
import ctrip.foundation.util.DensityUtil2

/**
 * wrappedQrCodeView must also be a View, because init casts it before adding it.
 */
class QrCodeWrapperView(context: Context, private val wrappedQrCodeView: QrCodeContract.QrCodeImageHost) : QrCodeBaseLayout(context),  QrCodeContract.QrCodeImageHost {

    init {
        layoutParams = LinearLayout.LayoutParams(-1, -2)
        val params = LinearLayout.LayoutParams(-2, -2)
        params.topMargin = context.resources.getDimensionPixelOffset(R.dimen.pay_dimen_15dp)
        params.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.pay_dimen_15dp)
        addView(wrappedQrCodeView as View, params)
    }

    /**
     * Each call adds a new full-width, 52dp-high row below everything already added, with the
     * given view centred inside.
     */
    fun addPayTypeView(view: View) {
        val linearLayout = LinearLayout(context)
        linearLayout.gravity = Gravity.CENTER
        linearLayout.setBackgroundResource(R.drawable.pay_qrcode_pay_type_item_bg)
        val params = LinearLayout.LayoutParams(-1, DensityUtil2.getPixelFromDip(52f))
        addView(linearLayout, params)
        linearLayout.addView(view)
    }

    /**
     * This and the three overrides below do nothing beyond forwarding to the wrapped view.
     */
    override fun getBarCodeImg(): ImageView {
        return wrappedQrCodeView.getBarCodeImg()
    }

    override fun getQRCodeImg(): ImageView {
        return wrappedQrCodeView.getQRCodeImg()
    }

    override fun setQRCodeImage(bitmaps: Array<Bitmap?>) {
        wrappedQrCodeView.setQRCodeImage(bitmaps)
    }

    override fun setQRCodeImageClickListener(listener: QrCodeImageView.ImageClickListener) {
        wrappedQrCodeView.setQRCodeImageClickListener(listener)
    }
}
