/*
 * Performs the GET for HttpTask with HttpURLConnection and passes the result, chosen by status, to
 * the listener that start stored.
 */
package ctrip.android.pay.net

import ctrip.foundation.util.Logger2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class UrlConnectionTask : HttpTask() {

    fun disconnect(connection: HttpURLConnection?) {
        connection?.disconnect()
    }

    /**
     * Exceptions are logged, not rethrown, and the listener hears them as failed; the connection is
     * always disconnected.
     */
    override fun onExecute() {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(super.url)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.setChunkedStreamingMode(0)
            // Only the connect timeout comes from the task timeout; reading the body uses the
            // connection's default read timeout.
            connection.connectTimeout = timeout
            connection.requestMethod = "GET"

            // Reading responseCode sends the request. A 200 body goes out as codeSuccess. Any
            // other status goes out as codeError with the error body, or with empty text when
            // there is no error stream.
            if (connection.responseCode == 200) {
                val input = connection.inputStream
                listener?.onResult(codeSuccess, String(readAll(input), Charsets.UTF_8))
                input.close()
            } else {
                val errorStream = connection.errorStream
                listener?.onResult(codeError, String(errorStream?.let { readAll(it) } ?: ByteArray(0), Charsets.UTF_8))
                errorStream?.close()
            }
        } catch (e: MalformedURLException) {
            Logger2.exception("Wrong url", e)
            listener?.onResult(codeFailed, null)
        } catch (e: IOException) {
            Logger2.exception("IO exception", e)
            listener?.onResult(codeFailed, null)
        }
        finally {
            disconnect(connection)
        }
    }

    override fun onAbort() {

    }
}
