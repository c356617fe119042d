/*
 * Event callbacks for loading changes, retry, scan start and stop, refresh and close.
 */
package ctrip.android.pay.qrcode.listener

interface QRCodeViewCallback {

    fun onLoadingChanged(isLoading: Boolean)

    fun onRetry()

    fun onScanStart()

    fun onScanStop()

    fun onRefreshed()

    fun onClose()

}
