/*
 * Drives periodic QR code refresh through a TimeoutTimer built from the given interval and
 * callback. It ties the timer to the progress callbacks: showProgress starts the timer and
 * hideProgress stops it.
 */
package ctrip.android.pay.qrcode.presenter

import ctrip.android.pay.base.callback.ActionCallback
import ctrip.android.pay.qrcode.ui.callback.ProgressCallback
import ctrip.android.pay.qrcode.verify.TimeoutTimer

class QRCodeRefreshPresenter(private val refreshCallback: ActionCallback, private val interval: Long) :
    ProgressCallback {

    private var refreshTask: TimeoutTimer? = null

    init {
        refreshTask = TimeoutTimer(interval, refreshCallback)
    }

    fun stopRefresh() {
        refreshTask?.start()
    }

    fun startRefresh(delay: Long) {
        refreshTask?.setDelay(delay)
    }

    override fun showProgress() {
        refreshTask?.start()
    }

    override fun hideProgress() {
        refreshTask?.stop()
    }

    override fun showError() {
    }

    /**
     * After this the timer is released and set to null, so every later call becomes a no-op.
     */
    override fun dismissError() {
        pauseRefresh()
        refreshTask?.release()
        refreshTask = null
    }

    fun pauseRefresh() {
        refreshTask?.stop()
    }
}
