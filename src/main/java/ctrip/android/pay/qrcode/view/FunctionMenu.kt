/*
 * Builds a vertical column of tappable text rows, each wired to one QRCodeViewCallback method.
 * Each getView call builds a fresh view from the constructor's values.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.qrcode.listener.QRCodeViewCallback

/**
 * The more-menu of the QR-code page: refresh the code, stop using it, turn off payment without
 * password (only while it is on), the usage guide, and cancel.
 */
class FunctionMenu(private val context: Context?, private val isFlagTwoUnset: Boolean, private val callback: QRCodeViewCallback?) {

    fun getView(): View {
        val menu = LinearLayout(context)
        menu.orientation = LinearLayout.VERTICAL
        menu.setBackgroundColor(Color.WHITE)
        menu.gravity = Gravity.BOTTOM
        menu.addView(item(R.string.pay_qrcode_refresh_btn) { callback?.onRefreshed() })
        // When isFlagTwoUnset is true the turn-off row is left out, so the menu has four rows
        // instead of five.
        if (!isFlagTwoUnset) {
            // The turn-off and stop-use rows both call onLoadingChanged and differ only in its
            // argument: false here, true for stop-use.
            menu.addView(item(R.string.close_payment_without_pwd) { callback?.onLoadingChanged(false) })
        }
        menu.addView(item(R.string.pay_qrcode_stop_use) { callback?.onLoadingChanged(true) })
        menu.addView(item(R.string.pay_qrcode_tip_one) { callback?.onRetry() })
        menu.addView(item(R.string.pay_cancel) { callback?.onClose() })
        return menu
    }

    private fun item(textId: Int, action: () -> Unit): TextView {
        val item = TextView(context)
        item.setText(textId)
        item.textSize = 16f
        item.setTextColor(Color.parseColor("#333333"))
        item.gravity = Gravity.CENTER
        // The minimum height is 50dp converted to pixels; for example, at density 3 that is 150
        // pixels.
        item.minHeight = (50 * item.resources.displayMetrics.density).toInt()
        item.setOnClickListener {
            // Every row calls onClose before its own action, so the cancel row calls onClose
            // twice.
            callback?.onClose()
            action()
        }
        return item
    }
}
