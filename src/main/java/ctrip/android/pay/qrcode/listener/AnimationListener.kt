/*
 * Locks and partly hides a QrCodeFullView while an animation runs, then hides the full view and
 * shows its inner image when the animation ends.
 */
package ctrip.android.pay.qrcode.listener

import android.animation.Animator
import android.view.View
import ctrip.android.pay.qrcode.view.QrCodeFullView

class AnimationListener(private val fullView: QrCodeFullView, private val showType: String) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // Turned off at the start so that taps on the full view or its current image are ignored
        // while the animation runs.
        fullView.isClickable = false
        fullView.mCurrentImageView?.isClickable = false
        if ("BarcodeFormat.CODE_128" == showType) {
            fullView.mCodeImg?.visibility = View.GONE
            fullView.mTipTv?.visibility = View.GONE
        }
    }

    /**
     * Android's Animator calls onAnimationEnd after a cancel as well, so this cleanup runs either
     * way.
     */
    override fun onAnimationEnd(animation: Animator) {
        fullView.visibility = View.GONE
        fullView.mInImageView?.visibility = View.VISIBLE
        fullView.mAtomicBoolean?.set(false)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}
