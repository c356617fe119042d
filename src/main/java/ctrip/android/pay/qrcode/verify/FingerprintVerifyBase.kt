/*
 * Keeps the activity for subclasses and, once at construction, sets canUseFingerprint only when
 * fingerprintSupported and hasOpenedFinger are both true.
 */
package ctrip.android.pay.qrcode.verify

import androidx.fragment.app.FragmentActivity

abstract class FingerprintVerifyBase(
    private var activity: FragmentActivity?,
    private var hasOpenedFinger: Boolean
) {

    private var canUseFingerprint = false
    private var fingerprintSupported = false

    init {
        refreshState()
    }

    private fun refreshState() {
        canUseFingerprint = fingerprintSupported && hasOpenedFinger
    }

    protected fun getActivity(): FragmentActivity? {
        return activity
    }

}
