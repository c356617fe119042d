/*
 * Maps image URLs to files named by FileUtil2.hashString inside directory. getFile returns the
 * file only if it already exists, while put hands the bitmap to a DiskCache on the same directory,
 * which writes it asynchronously.
 */
package ctrip.android.pay.base.imageloader.cache

import android.graphics.Bitmap
import ctrip.android.pay.base.helper.FileUtil2
import java.io.File

class FileCache(maxsize: Long, directory: File?) {
    val directory: File? = directory
    private val diskCache: DiskCache?
    fun getFile(imageUri: String): File? {
        val key: String = FileUtil2.hashString(imageUri)
        val f = File(directory, key)
        return if (f.exists()) {
            f
        } else null
    }

    fun put(imageUri: String, bitmap: Bitmap): Boolean {
        val key: String = FileUtil2.hashString(imageUri)
        return diskCache!!.put(key, bitmap)
    }

    init {
        diskCache = DiskCache(maxsize, directory)
    }
}
