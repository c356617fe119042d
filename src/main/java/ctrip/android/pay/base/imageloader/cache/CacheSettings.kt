/*
 * Holds the disk and memory configs; ImageLoader2.init requires both to be non-null.
 */
package ctrip.android.pay.base.imageloader.cache

class CacheSettings {
    var cacheConfig: CacheConfig? = null
    var memoryConfig: MemoryCacheConfig? = null
}
