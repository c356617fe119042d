/*
 * Blocks taps on a QrCodeFullView while an animation runs, then allows them again and refreshes
 * its barcode tip with the stored code once the animation ends.
 */
package ctrip.android.pay.qrcode.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import ctrip.android.pay.qrcode.view.QrCodeFullView

/**
 * 动画监听器
 */
class QrCodeAnimatorListener(private val view: QrCodeFullView, private val qrcode: String) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {

        view.setClickable(true)
        view.updateBarcodeTip(qrcode)
    }

    override fun onAnimationStart(animation: Animator) {
        view.setClickable(false)
    }

}
