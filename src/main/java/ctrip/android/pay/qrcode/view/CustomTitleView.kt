/*
 * Builds a vertical title bar from an inflated layout holding a title, a back icon, a close icon
 * and a divider line, and lets callers restyle each part. Every setter except setIconPadding
 * returns the same view, so calls can be chained in any order. The init block inflates the layout
 * before any bound child is read, so the setters work as soon as the view is constructed.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getColor2
import ctrip.android.pay.base.helper.setExtendOnClickListener
import ctrip.android.pay.base.ui.svg.SVGImageView
import view.binding.bindView

class CustomTitleView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Delegated child lookups; each one is only read after init has inflated
     * pay_custom_title_layout into this view.
     */
    private val mTitle by bindView<TextView>(R.id.pay_custom_title_tv)
    private val mBackSvg by bindView<SVGImageView>(R.id.pay_custom_title_back_svg)
    private val mCloseSvg by bindView<SVGImageView>(R.id.pay_custom_title_close_svg)
    private val mLine by bindView<View>(R.id.pay_custom_title_line)

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_custom_title_layout, this)
        // The title row and the divider line stack top to bottom.
        orientation = LinearLayout.VERTICAL
    }

    fun setCloseVisibility(visibility: Int): CustomTitleView {
        mCloseSvg.visibility = visibility
        return this
    }

    fun setBackIcon(colorId: Int, iconId: Int): CustomTitleView {
        // The colour is always applied, but an iconId of 0 keeps the current drawable, so a caller
        // can recolour the default icon without replacing it.
        mBackSvg.setSvgPaintColor(getColor2(colorId))
        if(iconId != 0) {
            mBackSvg.setSvgResource(iconId, context)
        }
        return this
    }

    fun setBackClickListener(listener: View.OnClickListener): CustomTitleView {
        // The click is attached through setExtendOnClickListener rather than directly on the icon,
        // so any behaviour that helper adds applies to the back button.
        setExtendOnClickListener(mBackSvg, listener)
        return this
    }

    fun setTitle(title: CharSequence, colorId: Int): CustomTitleView {
        mTitle.text = title
        // A colorId of 0 leaves the existing text colour alone, so the text can change without
        // restyling it.
        if(colorId != 0) {
            mTitle.setTextColor(getColor2(colorId))
        }
        return this
    }

    fun setLineVisibility(visibility: Int): CustomTitleView {
        mLine.visibility = visibility
        return this
    }

    /**
     * iconId defaults to 0, so setCloseIcon(colorId) only recolours the close icon.
     */
    fun setCloseIcon(colorId: Int, iconId: Int = 0): CustomTitleView {
        mCloseSvg.setSvgPaintColor(getColor2(colorId))
        if (iconId != 0) mCloseSvg.setSvgResource(iconId, context)
        return this
    }

    fun setCloseClickListener(listener: View.OnClickListener): CustomTitleView {
        setExtendOnClickListener(mCloseSvg, listener);
        return this
    }

    /**
     * The same padding goes on all four sides of both icons. This method returns nothing, so it
     * has to come last in a chain.
     */
    fun setIconPadding(padding: Int) {
        mCloseSvg.setPadding(padding, padding, padding, padding)
        mBackSvg.setPadding(padding, padding, padding, padding)
    }
    
}
