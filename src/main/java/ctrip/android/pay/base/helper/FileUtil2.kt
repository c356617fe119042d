/*
 * A stateless object of file helpers. They cover recursive directory size and deletion, saving a
 * bitmap as JPEG and decoding it back, and an MD5 digest rendered as a base-36 string. Most
 * failures are caught and printed or logged, and the helpers return null or fall back instead of
 * throwing.
 */
package ctrip.android.pay.base.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ctrip.foundation.util.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FileUtil2 {
    /**
     * A null directory or one that cannot be listed counts as 0. Otherwise the lengths of regular
     * files at every depth are summed.
     */
    fun getDirSize(dir: File?): Long {
        if (dir == null) {
            return 0
        }
        var result: Long = 0
        val files: Array<File>? = dir.listFiles()
        if (files != null) {
            for (i in files.indices) {
                // Recursive call if it's a directory
                result += if (files[i].isDirectory) {
                    getDirSize(files[i])
                } else {
                    // Sum the file size in bytes
                    files[i].length()
                }
            }
        }
        return result // return the file size
    }

    /**
     * The bitmap is written as JPEG at quality 100, and the stream is closed by use. The result is
     * the path when compress succeeds, and null if the file cannot be opened or compress returns
     * false.
     */
    fun saveBitmap(bmp: Bitmap, filename: String): String? {
        val format = Bitmap.CompressFormat.JPEG
        val file = File(filename)
        val stream: OutputStream
        stream = try {
            FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        }
        if (stream.use { bmp.compress(format, 100, it) }) {
            return file.path
        }
        return null
    }

    fun hashString(original: String): String {
        val bytes = md5(original.toByteArray())
        // BigInteger reads the digest as a signed two's-complement number, and abs makes it
        // non-negative before base-36 conversion (digits 0-9 then a-z). For example, a leading
        // byte 0xFF alone would read as -1 and become "1".
        return BigInteger(bytes).abs().toString(36)
    }

    /**
     * On NoSuchAlgorithmException the error is logged and a fallback array is returned instead of
     * throwing.
     */
    fun md5(data: ByteArray): ByteArray? {
        var digest: ByteArray? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(data)
            digest = md.digest()
        } catch (e: NoSuchAlgorithmException) {
            Logger2.error(e.toString())
        }
        return digest ?: "".toByteArray()
    }

    /**
     * Returns null when the file does not exist or when opening or decoding fails.
     */
    fun decodeBitmapFile(filePath: String) : Bitmap? {
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds cleared, decoding returns the full bitmap.
        options.inJustDecodeBounds = false
        var bitmap: Bitmap? = null
        try {
            val inputStream = FileInputStream(file)
            bitmap = BitmapFactory.decodeStream(inputStream,null,options)
            inputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun deleteRecursively(file:File?) {
        if (file == null) {
            return
        }
        // Plain files and directories without entries are deleted directly.
        if (file.isFile || file.list().isEmpty()) {
            file.delete()
        } else {
            // For a non-empty directory, each child is handled recursively and then deleted.
            file.listFiles().takeIf { it.isNotEmpty() }?.forEach {
                deleteRecursively(it)
                it.delete()
            }
        }
    }

}
