/*
 * Turns any click into the listener's bar-code callback, ignoring which view was clicked.
 */
package ctrip.android.pay.qrcode.view

import android.view.View

internal class BarCodeClickForwarder(val listener: QrCodeImageView.ImageClickListener): View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onBarCodeClicked()
    }

}
