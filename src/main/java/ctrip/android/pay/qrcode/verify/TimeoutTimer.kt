/*
 * Runs a callback once on the main thread after a delay. start posts expiryTask after delay if it
 * is positive, otherwise after timeoutMillis. The running flag blocks a second start and is
 * cleared on expiry or stop. release is meant to come last, as it clears the handler and the
 * tasks.
 */
package ctrip.android.pay.qrcode.verify

import android.os.Handler
import android.os.Looper
import ctrip.android.pay.base.callback.ActionCallback
import java.util.concurrent.atomic.AtomicBoolean

class TimeoutTimer(private val timeoutMillis: Long, private val mCallBack: ActionCallback) {

    private var timedOut = false

    private var delay = 0L

    private var running: AtomicBoolean? = AtomicBoolean(false)

    private var handler: Handler? = Handler(Looper.getMainLooper())

    private var timeoutTask: Runnable? = Runnable {
        stop()
        timedOut = true
    }

    private var expiryTask: Runnable? = Runnable {
        mCallBack.execute()
        running?.set(false)
    }

    fun start() {
        if (running!!.get()) {
            return
        }
        running!!.set(true)
        schedule()
    }

    private fun schedule() {
        // Example: with timeoutMillis 3000, setDelay(0) waits 3000 ms and setDelay(500) waits 500
        // ms.
        handler!!.postDelayed(expiryTask!!, if (delay > 0) delay else timeoutMillis)
    }

    fun setDelay(delayMillis: Long) {
        this.delay = delayMillis
    }

    fun stop() {
        if (!running!!.get()) {
            return
        }
        // Removing only expiryTask cancels the pending callback, so a stopped timer can be started
        // again.
        expiryTask?.let { handler?.removeCallbacks(it) }
        running?.set(false)
    }

    fun release() {
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        expiryTask = null
        timeoutTask = null
    }
}
