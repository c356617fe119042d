/*
 * Turns a back key press on the full QR view into hideFullScreen(true) and consumes the event; any
 * other key is passed on by returning false.
 */
package ctrip.android.pay.qrcode.listener

import android.view.KeyEvent
import android.view.View
import ctrip.android.pay.qrcode.view.QrCodeFullView

class BackKeyListener(private val fullView: QrCodeFullView) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            fullView.hideFullScreen(true)
            return true
        }
        return false
    }


}
