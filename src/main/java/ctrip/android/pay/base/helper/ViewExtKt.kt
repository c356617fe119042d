/*
 * View helpers for margins, pressed-state SVG icons and throttled clicks. The margin helpers
 * require the view's layoutParams to be MarginLayoutParams; otherwise the cast throws
 * ClassCastException.
 */
package ctrip.android.pay.base.helper

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import ctrip.android.pay.base.ui.svg.SVGImageView

var View.topMargin: Int
    get() {
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        return layoutParams.topMargin
    }
    set(value) {
        val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = value
    }

fun View.setBottomMargin(value: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = value
}

/**
 * Swaps the SVG source and paint color between pressed and normal resources as the touch moves
 * through its phases.
 */
fun setSvgTouchListener(context: Context, view: SVGImageView, pressedPaintRes:Int, pressedSvgRes:Int, nomalPaintRes:Int, nomalSvgRes:Int) {
    view.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // Both down and move apply the pressed look, so it stays while the finger is held.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    view.svgPaintColor = getColor2(pressedPaintRes)
                    view.setSvgSrc(pressedSvgRes, context)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.svgPaintColor = getColor2(nomalPaintRes)
                    view.setSvgSrc(nomalSvgRes, context)
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs.
            return false
        }

    })
}

/**
 * 防止连续点击
 */
fun View.setExtendOnClickListener(view: View, listener: View.OnClickListener) {
    // The listener is installed on the view argument, and each click first asks ClickThrottle.
    view.setOnClickListener(object: View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            listener.onClick(v)
        }
    })
}
