/*
 * Builds a vertical stack of discount rows, one inflated row per QRCodeDiscountModel, with a thin
 * inset divider between neighbouring rows. setDiscounts rebuilds all children from scratch unless
 * the new list equals the current one. bindItem fills each row's title, logo and optional tag, and
 * wires its click to the listener. That listener is read only when a row is clicked, so it can be
 * set before or after the rows are built.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.base.helper.ViewFinder
import ctrip.android.pay.qrcode.util.QRCodeImageLoader
import ctrip.android.pay.qrcode.model.QRCodeImageModel
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDiscountModel
import ctrip.foundation.util.DensityUtil2

class QRCodeDiscountListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle:Int = 0
) : LinearLayout(context , attrs , defStyle) {

    private var discounts:List<QRCodeDiscountModel>? = null
    private var itemClickListener : OnItemClickListener2? = null

    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * The three child views are found by id and cast directly, so the row layout must contain a
     * logo ImageView and two TextViews with these ids.
     */
    private fun bindItem(itemView : View , model:QRCodeDiscountModel , position:Int) {
        var logoImgView = ViewFinder.findView(itemView , R.id.iv_pay_qrcode_discount_merchant_logo) as ImageView
        var titleTxView = ViewFinder.findView(itemView , R.id.tv_pay_qrcode_know_discount_merchant) as TextView
        var tagTxView = ViewFinder.findView(itemView , R.id.tv_pay_qrcode_discount_tag) as TextView

        //set item view
        titleTxView.text = model.title
        var imageModel = QRCodeImageModel()
        // A null icon becomes an empty URL, so the image loader is always called.
        imageModel.imageUrl = model.icon ?: ""
        QRCodeImageLoader.loadImage(context , imageModel , logoImgView)
        // A null, empty or whitespace-only tag hides the tag view, and any other tag shows it
        // again, so reused state never lingers.
        if(model.tag.isNullOrBlank()) {
            tagTxView.visibility = View.GONE
        } else {
            tagTxView.text = model.tag
            tagTxView.visibility = View.VISIBLE
        }

        itemView.setOnClickListener {
            // The model and position are captured when the row is bound. The listener is looked up
            // at click time and does nothing while it is null.
            itemClickListener?.onItemClick(itemView, model , position)
        }
    }

    fun setDiscounts(list: List<QRCodeDiscountModel>?) {
        // This is List equality, so a new list with equal elements also skips the rebuild. Passing
        // null clears every row.
        if(list == discounts) return
        discounts = list
        removeAllViews()
        discounts?.let {
            it.forEachIndexed{ index: Int, model: QRCodeDiscountModel ->
                val itemView:View = LayoutInflater.from(context).inflate(R.layout.pay_qrcode_discount_banner_layout , null )
                itemView.minimumHeight = DensityUtil2.getPixelFromDip(50F)
                bindItem(itemView , model ,index)
                addView(itemView ,LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT))
                // Dividers go only between rows. With 3 discounts, they follow index 0 and index
                // 1, never the last row.
                if(index != (discounts?.size ?: 0) - 1) {
                    //add split line
                    val v = View(context)
                    v.setBackgroundColor(-0x14100E)
                    // The divider is 1 pixel tall, full width minus a 15dip margin on each side.
                    var layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , 1)
                    layoutParams.leftMargin = DensityUtil2.getPixelFromDip(15F)
                    layoutParams.rightMargin = layoutParams.leftMargin
                    addView(v ,layoutParams)
                }
            }

        }
    }

    /**
     * Passing null removes the click handling, including on rows that already exist.
     */
    fun setOnItemClickListener(listener: OnItemClickListener2?) {
        itemClickListener = listener
    }




    interface  OnItemClickListener2 {
        fun onItemClick(view: View,qrCodeDiscountModel: QRCodeDiscountModel? , position:Int)
    }
}
