package ctrip.android.pay.qrcode.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.qrcode.adapter.QrCodeAnimatorListener
import ctrip.android.pay.qrcode.listener.AnimationListener
import ctrip.android.pay.qrcode.listener.BackKeyListener
import ctrip.android.pay.qrcode.util.formatGroupedText
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A tapped code shown large over the whole page: the bar code turned across the screen with its
 * digits, or the QR code. A tap or the back key takes it away again.
 */
class QrCodeFullView(context: Context) : FrameLayout(context) {
    /** The page's own image that was tapped; hidden while the large one shows. */
    var mInImageView: ImageView? = null
    var mCurrentImageView: ImageView? = null
    var mCodeImg: ImageView? = null
    var mTipTv: TextView? = null
    /** Set while the view is shown or on its way out, so a second tap does not start it again. */
    var mAtomicBoolean: AtomicBoolean? = AtomicBoolean(false)
    private var showType = ""

    init {
        setBackgroundColor(Color.WHITE)
        visibility = View.GONE
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        mCodeImg = ImageView(context)
        mTipTv = TextView(context).apply {
            setTextColor(Color.parseColor("#333333"))
            textSize = 18f
            gravity = Gravity.CENTER
        }
        column.addView(mCodeImg)
        column.addView(mTipTv)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mCurrentImageView = mCodeImg
        isFocusableInTouchMode = true
        setOnKeyListener(BackKeyListener(this))
        setOnClickListener { hideFullScreen(true) }
    }

    fun isShowing(): Boolean = visibility == View.VISIBLE && parent != null

    /**
     * A radius of 90 turns the code a quarter (the bar code across the screen); the bottom text is
     * shown in groups under it.
     */
    fun showQrCode(imageView: ImageView, backgroundRadius: Float, displayText: String, displayTextBottom: String = "") {
        if (mAtomicBoolean?.getAndSet(true) == true) {
            return
        }
        showType = displayText
        mInImageView = imageView
        if (parent == null) {
            (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
                ?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        refreshCodeBitmap()
        mCodeImg?.rotation = backgroundRadius
        mTipTv?.text = ""
        mTipTv?.visibility = View.GONE
        imageView.visibility = View.INVISIBLE
        visibility = View.VISIBLE
        alpha = 0f
        requestFocus()
        animate().alpha(1f).setDuration(200).setListener(QrCodeAnimatorListener(this, displayTextBottom)).start()
    }

    fun hideFullScreen(animated: Boolean) {
        if (!animated) {
            visibility = View.GONE
            mInImageView?.visibility = View.VISIBLE
            mAtomicBoolean?.set(false)
            return
        }
        animate().alpha(0f).setDuration(200).setListener(AnimationListener(this, showType)).start()
    }

    /**
     * A new code: the large image follows the page's image, and the digits follow the code.
     */
    fun updateQrCode(code: String) {
        refreshCodeBitmap()
        updateBarcodeTip(code)
    }

    fun updateBarcodeTip(code: String) {
        if (code.isEmpty()) {
            return
        }
        mTipTv?.text = formatGroupedText(code)
        mTipTv?.visibility = View.VISIBLE
        mCodeImg?.visibility = View.VISIBLE
    }

    fun refreshCodeBitmap() {
        mCodeImg?.setImageDrawable(mInImageView?.drawable)
    }
}
