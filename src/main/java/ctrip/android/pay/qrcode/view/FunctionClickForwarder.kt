/*
 * Wraps a Kotlin function as an OnClickListener, handing it the clicked view.
 */
package ctrip.android.pay.qrcode.view

import android.view.View

 class FunctionClickForwarder(val listener: (View) -> Unit): View.OnClickListener {

    override fun onClick(v: View) {
        listener(v)
    }

}
