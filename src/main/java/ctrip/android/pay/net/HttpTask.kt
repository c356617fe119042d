/*
 * Base for one-shot HTTP tasks that report through an HttpResultListener. The caller stores the
 * url, timeout and listener with start and then calls run. run dispatches on the task state to the
 * subclass's onExecute or onAbort. A task that was never started tells the listener
 * CODE_NO_RESPONSE with null text.
 */
package ctrip.android.pay.net

import ctrip.foundation.util.Logger2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

abstract class HttpTask {
    private var requestTag = ""
    private var responseText = ""
    protected var url: String? = null
        private set
    protected var timeout: Int = 0
        private set

    /**
     * Holds -1 until start sets it to 0; run reads it to choose its branch.
     */
    private var state = -1

    companion object {
        private val CODE_SUCCESS = 0
        private val CODE_ERROR = 1
        private val CODE_RETRY = 2
        private val CODE_FAILED = 3
        private val CODE_NO_RESPONSE = 4

        val codeSuccess: Int
            get() = CODE_SUCCESS

        val codeError: Int
            get() = CODE_ERROR

        val codeFailed: Int
            get() = CODE_FAILED
    }

    protected var listener: HttpResultListener? = null
        private set

    fun start(url: String,
              timeout: Int,
              httpResultListener: HttpResultListener) {
        state = 0
        this.url = url
        this.timeout = timeout
        this.listener = httpResultListener
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. On an IOException it logs the
     * error and returns the bytes copied so far, so a body that is cut off comes back truncated
     * instead of failing.
     */
    fun readAll(input: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()

        try {

            val buffer = ByteArray(1024)
            var length: Int = input.read(buffer)

            while (length != -1) {
                byteArrayOutputStream.write(buffer, 0, length)
                length = input.read(buffer)
            }

            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            Logger2.exception("IO error", e)
        }
        return byteArrayOutputStream.toByteArray()
    }

    fun run() {
        if (state == 1) {
            onAbort()
        } else if (state == 0) {
            onExecute()
        } else {
            listener?.onResult(CODE_NO_RESPONSE, null)
        }
    }

    protected abstract fun onExecute()

    protected abstract fun onAbort()
}
