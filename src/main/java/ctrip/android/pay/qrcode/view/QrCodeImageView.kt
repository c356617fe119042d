/*
 * Shows a bar code and a QR code image from an inflated layout, and serves as the image host for
 * the QR code screen. Callers pass both bitmaps in one array: slot 0 is the bar code and slot 1
 * the QR code. This view keeps that array and recycles its bitmaps when the next array arrives.
 * Clicks on either image go to separate callbacks through the two forwarder classes.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.pay.R

/**
 * 一维码及二维码图片展示样式
 */
class QrCodeImageView(context: Context) : LinearLayout(context), QrCodeContract.QrCodeImageHost {

    /**
     * Inflating with this as the root attaches the layout to this view.
     */
    private val rootView: View? = LayoutInflater.from(context).inflate(R.layout.pay_qrcode_image_layout, this)
    /**
     * The cast needs the layout to contain this id, so the getters' !! cannot fail after
     * construction.
     */
    private val _barCodeImg : ImageView? = rootView?.findViewById<View>(R.id.pay_qrcode_barcode_iv) as ImageView
    private val _qrCodeImg : ImageView? = rootView?.findViewById<View>(R.id.pay_qrcode_twocode_iv) as ImageView
    /**
     * Null until the first setQRCodeImage call.
     */
    private var qrImageBitMaps: Array<Bitmap?>? = null

    override fun getBarCodeImg(): ImageView {
        return _barCodeImg!!
    }

    override fun getQRCodeImg(): ImageView {
        return _qrCodeImg!!
    }

    /**
     * Reads slots 0 and 1, so any stored array must hold at least two elements.
     */
    private fun recycleBitmaps() {
        qrImageBitMaps?.run {
            this@QrCodeImageView.recycleBitmap(this[0])
            this@QrCodeImageView.recycleBitmap(this[1])
            qrImageBitMaps = null
        }
    }

    private fun recycleBitmap(bitmap: Bitmap?) {
        bitmap?.run {
            if (!isRecycled) {
                recycle()
            }
        }
    }

    interface ImageClickListener {
        fun onBarCodeClicked()
        fun onQrCodeClicked()
    }

    override fun setQRCodeImage(bitmaps: Array<Bitmap?>) {
        // The earlier bitmaps are recycled before the new array is kept.
        recycleBitmaps()
        this.qrImageBitMaps = bitmaps
        // A null slot leaves that ImageView's current drawable in place.
        if (bitmaps[0] != null) {
            _barCodeImg?.setImageBitmap(bitmaps[0])
        }

        if (bitmaps[1] != null) {
            _qrCodeImg?.setImageBitmap(bitmaps[1])
        }
        rootView?.invalidate()
    }

    override fun setQRCodeImageClickListener(listener: ImageClickListener) {
        _barCodeImg?.setOnClickListener(BarCodeClickForwarder(listener))
        _qrCodeImg?.setOnClickListener(QrCodeClickForwarder(listener))
    }
}
