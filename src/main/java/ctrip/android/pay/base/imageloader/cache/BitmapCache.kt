/*
 * Two-level bitmap cache keyed by URL. The in-memory LruCache uses FileUtil2.hashString of the URL
 * as its key, and a FileCache on disk backs it. get checks memory first, then decodes the disk
 * file and promotes it into memory; put writes to both levels.
 */
package ctrip.android.pay.base.imageloader.cache

import android.graphics.Bitmap
import androidx.collection.LruCache
import ctrip.android.pay.base.helper.FileUtil2
import java.io.File

/**
 * bitmap缓存提供二级缓存
 */
class BitmapCache {
    private val fileCache: FileCache
    private val memoryCache: LruCache<String, Bitmap>

    constructor(dConfig: CacheConfig, mConfig: MemoryCacheConfig) {
        fileCache = FileCache(dConfig.maxSize, File(dConfig.directory, dConfig.baseDirectoryName!!))
        // init memory cache
        memoryCache = object : LruCache<String, Bitmap>(mConfig.maxSize) {
            // Entries are weighed in bytes, so maxSize is a byte budget; a 100×100 bitmap at 4
            // bytes per pixel counts 40,000 toward it.
            override fun sizeOf(key: String, value: Bitmap): Int {
                return value.byteCount
            }
        }
    }

    operator fun get(imageUrl: String): Bitmap? {
        val key: String = FileUtil2.hashString(imageUrl)
        // 内存缓存
        val value: Bitmap? = memoryCache!!.get(key)
        if (value != null) {
            return value
        }
        // 硬盘缓存
        val bFile = fileCache!!.getFile(imageUrl)
            ?: return null
        // A file that fails to decode returns null and is not placed in memory.
        val bm = FileUtil2.decodeBitmapFile(bFile.absolutePath)
        if (bm != null) {
            memoryCache.put(key, bm)
        }
        return bm
    }

    fun put(imageUrl: String, bitmap: Bitmap) {
        val key: String = FileUtil2.hashString(imageUrl)
        memoryCache.put(key, bitmap)
        fileCache.put(imageUrl, bitmap)
    }

}
