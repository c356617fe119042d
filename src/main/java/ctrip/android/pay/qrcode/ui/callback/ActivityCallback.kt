/*
 * Receives the hosting Activity on attach and detach; either may be null.
 */
package ctrip.android.pay.qrcode.ui.callback

import android.app.Activity

interface ActivityCallback {
    fun onActivityAttached(activity: Activity?)

    fun onActivityDetached(activity: Activity?)
}
