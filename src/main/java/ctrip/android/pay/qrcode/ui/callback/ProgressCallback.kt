/*
 * Lets a screen show or hide progress and show or dismiss errors.
 */
package ctrip.android.pay.qrcode.ui.callback

interface ProgressCallback {

    fun showProgress()

    fun hideProgress()

    fun showError()

    fun dismissError()
}
