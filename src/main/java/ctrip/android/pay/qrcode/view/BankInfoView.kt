/*
 * Builds a horizontal row with a 20dp bank icon, then the bank name, then an optional clickable
 * "change" label. The constructor flag decides whether that label exists, so later calls to
 * setBankChangeClickListener only take effect when it was created. The icon and name start empty
 * and are filled in through the setters after construction.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getDimensionPixelOffset2
import ctrip.android.pay.base.helper.getString4
import ctrip.android.pay.base.ui.svg.SVGImageView

 /**
  * When isHaveChange is false, no change label is made and the name gets no trailing margin.
  */
 class BankInfoView(context: Context,  private val isHaveChange: Boolean = true)
    : LinearLayout(context) {

    var mBankIcon: SVGImageView? =null
    private var bankNameView: TextView? =null
    private var bankChangeView: TextView? =null

    init{
        initViews()
    }

    private fun initViews() {
        orientation = HORIZONTAL
        // -2 is WRAP_CONTENT for both width and height.
        layoutParams = LinearLayout.LayoutParams(-2, -2)
        mBankIcon = SVGImageView(context)
        mBankIcon?.scaleType = ImageView.ScaleType.FIT_CENTER
        val params = LinearLayout.LayoutParams(getDimensionPixelOffset2(R.dimen.pay_dimen_20dp), getDimensionPixelOffset2(R.dimen.pay_dimen_20dp))
        params.rightMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_10dp)
        addView(mBankIcon, params)
        // The 10dp right margin only separates the name from a following change label.
        bankNameView = addTextView(R.style.pay_text_14_333333, if (isHaveChange) R.dimen.pay_dimen_10dp else 0)
        if (isHaveChange) {
            bankChangeView = addTextView(R.style.pay_text_14_4C9FF0)
            bankChangeView?.text = getString4(R.string.pay_qrcode_change)
        }
    }

    /**
     * marginDp is a dimension resource id resolved through getDimensionPixelOffset2, not a raw dp
     * count; 0 skips the margin.
     */
    private fun addTextView(resId: Int, marginDp: Int = 0): TextView {
        val textView = TextView(context)
        textView.setTextAppearance(context, resId)
        val layoutParams = LinearLayout.LayoutParams(-2, -2)
        if (marginDp != 0) {
            layoutParams.rightMargin = getDimensionPixelOffset2(marginDp)
        }
        addView(textView, layoutParams)
        return textView
    }

    /**
     * The listener is dropped silently if the row was built without a change label.
     */
    fun setBankChangeClickListener(onClickListener: (View) -> Unit) {
        if (bankChangeView!=null) {
            bankChangeView!!.setOnClickListener(FunctionClickForwarder(onClickListener))
        }
    }

    fun setBankIcon(bankIcon: Drawable) {
        if (mBankIcon!=null) {
            mBankIcon!!.setImageDrawable(bankIcon)
        }
    }

    fun setBankName(name: CharSequence) {
        if (bankNameView!=null) {
            bankNameView!!.text = name
        }
    }

}
