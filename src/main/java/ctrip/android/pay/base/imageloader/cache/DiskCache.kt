/*
 * Stores bitmaps as files named by key inside one directory, writing them on a single background
 * worker. It trims the directory when it grows past maxSize. put is synchronized, skips keys
 * already on disk, and then queues a write and a trim. The executor runs these tasks one at a time
 * in the order they were submitted.
 */
package ctrip.android.pay.base.imageloader.cache

import android.graphics.Bitmap
import ctrip.android.pay.base.helper.FileUtil2
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// 使用queue single thread来更新缓存，避免同步
class DiskCache(maxsize: Long, directory: File?) {
    /**
     * With zero core threads, a maximum of one and an unbounded queue, a worker starts only when
     * none is running. Tasks therefore never overlap, and the idle worker exits after 60 seconds.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
    private val maxSize   // 最大的缓存大小
            : Long
    private val directory: File?
    private var currentSize // 当前的缓存大小
            : Long = 0

    init {
        this.maxSize = maxsize
        this.directory = directory
    }

    // clear
    private fun trim() {
        if ((directory == null) || !directory!!.exists()) {
            return
        }
        /// get directory size.
        currentSize = FileUtil2.getDirSize(directory!!)
        // With maxSize 5,000,000 and a directory size of 5,200,000, the whole directory goes to
        // FileUtil2.deleteRecursively, not just the oldest files.
        if (currentSize > maxSize) {
            FileUtil2.deleteRecursively(directory);
        }
    }

    @Synchronized
    fun put(key: String, bitmap: Bitmap?): Boolean {
        if ((directory != null) && !directory!!.exists()) {
            directory.mkdirs()
        }
        if ((directory == null) || !directory!!.exists() || !directory!!.isDirectory) {
            return false
        }

        // need check key
        for (file in directory!!.listFiles()) {
            if (file.isFile && file.name == key) {
                return false
            }
        }
        if (bitmap == null) {
            return false
        }
        val imageFile = File(directory, key)
        val r: Runnable = WriteTask(bitmap, imageFile)
        // The write happens later, so FileCache.getFile sees the image only after this task has
        // run.
        executor.submit(r)
        executor.submit(trimTask)
        return false
    }

    // 保存bitmap到本地
    private class WriteTask(private val bitmap: Bitmap, private val file: File) : Runnable {
        override fun run() {
            FileUtil2.saveBitmap(bitmap, file.absolutePath)
        }
    }

    private val trimTask = Callable<Void?> {
        // Takes the same lock as put, so the size check and delete never overlap a put's directory
        // scan.
        synchronized(this@DiskCache) { trim() }
        null
    }
}
