/*
 * Builds a payment QR screen as a vertical layout with a title bar fixed on top and a scrollable
 * column below it. Other sections are inserted into that column lazily and can be shown or hidden
 * later: a tip strip, a swappable content view, a discount list, a remind panel and a bottom tip.
 * The tip parent is always the column's first child. The discount list is placed right after the
 * current content view, so it lands correctly only if setContentView ran first. The remind panel
 * and the bottom tip are appended in the order they are first shown. mParams is a scratch field
 * that every builder overwrites.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.base.helper.ViewFinder
import ctrip.android.pay.base.helper.getDimensionPixelOffset2
import ctrip.android.pay.qrcode.model.viewmodel.QRCodeDiscountModel
import ctrip.android.pay.qrcode.util.jumpWithParams
import ctrip.android.pay.qrcode.util.logPayEvent
import ctrip.foundation.util.DensityUtil2

class QRCodeContainerView(context: Context?) : LinearLayout(context) {

    var mTitleView: CustomTitleView? = null
    var mTipParentView: LinearLayout? = null
    var mTipView: LinearLayout? = null
    var mContentView: View? = null
    /**
     * Shared scratch params that each builder reassigns before use, so its value only reflects the
     * most recent builder that ran.
     */
    var mParams: LinearLayout.LayoutParams? = null
    private var discountView: QRCodeDiscountListView? = null
    /**
     * Assigned in init before initTipParent runs, because initTipParent needs it; initTitleView
     * runs earlier and must not touch it.
     */
    private lateinit var contentLayout: LinearLayout
    var btmTipView: TextView? = null
    var btmTipContainer: RelativeLayout? = null
    private var remindView: LinearLayout? = null
    /**
     * When true, touches are intercepted so that no child receives them.
     */
    private var loading = false

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initTitleView()
        // Fill-viewport lets the content column stretch to the screen height even when its
        // children are short.
        val scrollView = ScrollView(context).apply {
            isFillViewport = true
        }
        val scrollLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        this.addView(scrollView, scrollLayoutParams)
        contentLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        scrollView.addView(
            contentLayout,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // The tip parent is added first, so it keeps index 0 in the column.
        initTipParent()
        setBackgroundColor(Color.WHITE)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While loading, every touch stream is claimed by this view, which blocks child clicks
        // until setLoading(false) is called.
        return if (loading) true else super.onInterceptTouchEvent(ev)
    }

    private fun createTipText(id: Int): TextView {
        return TextView(context).apply {
            text = resources.getString(id)
            setTextAppearance(context, R.style.pay_text_13_004889)
        }
    }

    /**
     * 添加到index上，未定义则放置到最后
     */
    private fun addContentAt(view: View, index: Int) {
        // Reuses the view's own params if it has any; they must be LinearLayout.LayoutParams for
        // the cast to succeed.
        mParams = if (view.layoutParams == null) {
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        } else {
            view.layoutParams as LayoutParams
        }
        // Margins and gravity are written onto that params object, so a reused object is changed
        // on the caller's view as well.
        mParams?.leftMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_15dp)
        mParams?.rightMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_15dp)
        mParams?.gravity = Gravity.CENTER_HORIZONTAL
        // An index of -1 appends the view at the end of the column.
        contentLayout.addView(view, index, mParams)
    }

    private fun initTitleView() {
        mTitleView = CustomTitleView(context)
        mParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(mTitleView, mParams)
    }

    private fun initTipParent() {
        mTipParentView = LinearLayout(context)
        mParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            getDimensionPixelOffset2(R.dimen.pay_dimen_40dp)
        )
        mTipParentView?.gravity = Gravity.CENTER_HORIZONTAL
        contentLayout.addView(mTipParentView, mParams)
    }

    fun setContentView(view: View) {
        // On the first call the index is -1, so the view is appended after the tip parent. Later
        // calls reuse the old slot: if the old content sits at 1, it is removed and the new view
        // goes to 1, staying ahead of the discount list.
        val index = if (this.mContentView == null) -1 else contentLayout.indexOfChild(mContentView)
        if (index != -1) {
            contentLayout.removeView(mContentView)
        }
        addContentAt(view, index)
        this.mContentView = view
    }

    fun setBtmTipText(text: CharSequence?) {
        // A null or empty text hides an existing container; if the container was never created,
        // nothing happens.
        if (text?.isEmpty() != false) {
            btmTipContainer?.visibility = View.GONE
            return
        }
        if (btmTipContainer == null) {
            // Inflated without a parent, so the params are supplied by addView instead of the
            // layout's root.
            btmTipContainer = LayoutInflater.from(context)
                .inflate(R.layout.pay_qrcode_layout_qrcode_bottom_layout, null) as RelativeLayout
            // Appended at the end, so its order relative to the remind panel depends on which is
            // shown first.
            contentLayout.addView(
                btmTipContainer,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
            btmTipView = ViewFinder.findView(btmTipContainer, R.id.pay_qrcode_bottom_tip)
        }
        btmTipContainer?.visibility = View.VISIBLE
        btmTipView?.text = text
    }

    fun setDiscounts(discounts: List<QRCodeDiscountModel?>?) {
        var visibility: Int = View.GONE
        // A null or empty list skips creation and only hides a list that already exists.
        if (discounts?.isNotEmpty() == true) {
            visibility = View.VISIBLE
            if (discountView == null) {
                discountView = QRCodeDiscountListView(context).apply {
                    setBackgroundResource(R.drawable.pay_qrcode_bg_shape)
                }
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DensityUtil2.getPixelFromDip(20f)
                    leftMargin = DensityUtil2.getPixelFromDip(15f)
                    rightMargin = leftMargin
                    bottomMargin = DensityUtil2.getPixelFromDip(10f)
                }
                // With tip parent at 0 and content at 1, the list goes to 2. If no content view is
                // set, indexOfChild gives -1 and the list goes to 0, above the tip parent.
                val index = contentLayout.indexOfChild(mContentView)
                contentLayout.addView(discountView, index + 1, params)
            }
            // The listener is reattached on every call, replacing the previous one.
            discountView?.setOnItemClickListener(object :
                QRCodeDiscountListView.OnItemClickListener2 {
                override fun onItemClick(
                    itemView: View,
                    model: QRCodeDiscountModel?,
                    index: Int
                ) {
                    jumpWithParams(context, model?.url)
                    // Uses a 1-based position, so the first item logs a name ending in _1.
                    logPayEvent("c_pay_qrcode_showqr_discount_${index + 1}")
                }
            }
            )
            // Null entries are dropped before the list is handed on.
            discountView?.setDiscounts(discounts.filterNotNull())
        }
        discountView?.visibility = visibility
    }

    /**
     * 展示温馨提示
     */
    fun setRemindVisible(visible: Boolean, listener: OnClickListener? = null) {
        if (visible) {
            if (null == remindView) {
                // A failed cast leaves remindView null, and addView is then called with null.
                remindView = LayoutInflater.from(context)
                    .inflate(R.layout.pay_qrcode_layout_qrcode_root_remind, null) as? LinearLayout
                contentLayout.addView(remindView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = DensityUtil2.getPixelFromDip(10F)
                    bottomMargin = DensityUtil2.getPixelFromDip(12F)
                })
            }
            // The close listener is rebound on every visible call, so the latest listener passed
            // in wins.
            ViewFinder.findView<FrameLayout>(remindView, R.id.fl_pay_qrcode_root_remind_close)
                .setOnClickListener(listener)
            remindView?.visibility = View.VISIBLE
        } else {
            remindView?.visibility = View.GONE
        }
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        // Only stores the flag; onInterceptTouchEvent reads it, and nothing visual changes here.
        this.loading = loading
    }

    /**
     * 展示提示帀
     */
    fun showTipView() {
        // After the first build, later calls only make the strip visible again.
        if (mTipView != null) {
            mTipView?.visibility = VISIBLE
        } else {
            // Builds a horizontal row of text, icon and text inside a background drawable.
            mTipView = LinearLayout(context)
            mTipView?.orientation = LinearLayout.HORIZONTAL
            mTipView?.gravity = Gravity.CENTER
            mTipView?.setBackgroundResource(R.drawable.pay_qrcode_tip_bank_bg)

            var tvTipView = createTipText(R.string.pay_qrcode_tip_one)
            mParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mParams?.leftMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_12dp)
            // The 12dp left margin pads the first text from the strip edge; the last text gets a
            // matching right margin.
            mTipView?.addView(tvTipView, mParams)

            var tipIcon = ImageView(context)
            tipIcon.setImageResource(R.drawable.pay_icon_union_pay_logo)
            // The icon is sized to 22dp wide and the 12dp dimension tall, with 4dp on each side.
            mParams = LayoutParams(
                DensityUtil2.getPixelFromDip(22f),
                getDimensionPixelOffset2(R.dimen.pay_dimen_12dp)
            )
            mParams?.leftMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_4dp)
            mParams?.rightMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_4dp)
            mTipView?.addView(tipIcon, mParams)

            tvTipView = createTipText(R.string.pay_qrcode_tip_two)
            mParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mParams?.rightMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_12dp)
            mTipView?.addView(tvTipView, mParams)

            mParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getDimensionPixelOffset2(R.dimen.pay_dimen_25dp)
            )
            mParams?.topMargin = getDimensionPixelOffset2(R.dimen.pay_dimen_5dp)
            // The strip is 25dp tall with a 5dp top margin, placed inside the 40dp-tall,
            // horizontally centering tip parent.
            mTipParentView?.addView(mTipView, mParams)
        }
    }
}
