/*
 * Watches a media content URI and, when its newest row looks like a fresh screenshot, runs a
 * callback on the main thread. onChange passes the changed URI to findScreenshotPath. That method
 * reads the last row, checks that the file exists, and checks that a second query by path agrees
 * on the capture time. It then applies the name, size and age checks. Only a non-null path reaches
 * the posted callback, and both cursors are closed on every exit because the finally block runs
 * even after the early returns.
 */
package ctrip.android.pay.qrcode.observer

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import ctrip.android.pay.base.callback.ActionCallback
import ctrip.foundation.util.StringUtils2 as StringUtils
import java.io.File

class ScreenshotObserver(private val context: Context, private val callback: ActionCallback) : ContentObserver(null) {

    /**
     * The observer is built with no Handler, so onChange does not run on a chosen thread; this
     * main-looper handler makes the callback run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun isRecent(fileDateTaken: Long): Boolean {
        val current = System.currentTimeMillis()
        // A capture time 3000 ms ago gives an interval of 3000, which is inside 0..10000, so the
        // result is true; a capture time ahead of the clock gives a negative interval and false.
        val interval = current - fileDateTaken
        val upLimit = 10000L
        return interval in 0..upLimit

    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        val path = findScreenshotPath(uri) ?: return
        if (StringUtils.isEmptyString(path)) return
        handler.post { callback.execute() }
    }

    private fun findScreenshotPath(uri: Uri?): String? {
        val cr = context.contentResolver
        var cursor: Cursor? = null
        var cursor2: Cursor? = null
        try {
            cursor = cr.query(uri ?: return null, null, null, null, null)
            cursor.apply {
                if (this == null || count <= 0) {
                    return null
                }
                if (moveToLast()) {
                    val imagePath = getString(getColumnIndex("_data"))
                    val imageSize = getInt(getColumnIndex(MediaStore.Images.ImageColumns.SIZE))
                    val dateTaken = getLong(getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN))
                    val imageFile = File(imagePath)
                    if (!imageFile.exists()) return null
                    // The path is looked up again with a DATA selection, and that row's DATE_TAKEN
                    // must equal the value read from the last row, or the result is null.
                    cursor2 = cr.query(uri ?: return null, null, MediaStore.Images.ImageColumns.DATA + "=?", arrayOf(imagePath), null)
                    cursor2?.apply {
                        if (count <= 0) {
                            return null
                        }
                        if (!moveToFirst()) return null
                        val fileDateTaken = getLong(getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN))
                        if (fileDateTaken != dateTaken) return null
                        //过滤例如有些手机内置的系统截屏

                        if ((imagePath.contains("Screenshot")
                                || imagePath.contains("截屏")) && imageSize > 0 && isRecent(fileDateTaken)) {
                            if (imagePath.contains("_ctrip_logo")) {
                                return null
                            }
                            return imagePath
                        }
                        return null
                    } ?: return null
                } else return ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            cursor2?.close()
        }
        return null
    }


}
