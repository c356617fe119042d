/*
 * Inflates a centred alert card with a submit button and a close button, meant to sit inside a
 * FrameLayout. Closing removes the fragment tagged "TAG_QRCODE_OPEN_PAYMENT_ALERT" from the
 * hosting activity, while the submit action comes from the caller.
 */
package ctrip.android.pay.qrcode.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.R
import ctrip.android.pay.base.fragment.FragmentUtils
import view.binding.bindView

class QRCodeAlertView(context: Context?) : RelativeLayout(context) {

    val submitBtn by bindView<View>(R.id.pay_alert_submit)
    val closeBtn by bindView<View>(R.id.svg_pay_qr_code_verify_close)

    init {
        LayoutInflater.from(context).inflate(R.layout.pay_qrcode_alert_ayout, this)
        // FrameLayout params are set here, so the view expects a FrameLayout parent. There it
        // fills the width, wraps its height and is centred.
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        layoutParams = params
        closeBtn.setOnClickListener {
            // The cast throws ClassCastException unless the view was created with a
            // FragmentActivity context.
            val activity = context as FragmentActivity
            FragmentUtils.removeFragmentByTag(activity.supportFragmentManager, "TAG_QRCODE_OPEN_PAYMENT_ALERT")
        }
    }

    fun setSubmitCallBack(onClickListener: () -> Unit) {
        // Each call replaces the previous submit listener.
        submitBtn.setOnClickListener { onClickListener() }
    }
}
