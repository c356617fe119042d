/*
 * Holds the memory cache limit copied from a Builder. BitmapCache passes it to LruCache as the
 * maximum total byteCount.
 */
package ctrip.android.pay.base.imageloader.cache

class MemoryCacheConfig(builder: Builder) {
    val maxSize : Int
    init {
        maxSize = builder.maxSize
    }

    class Builder {
        /**
         * Must be set above 0, because LruCache rejects a maxSize of 0 or less.
         */
        var maxSize = 0

        fun maxSize(maxSize: Int): Builder {
            this.maxSize = maxSize
            return this
        }

        fun build(): MemoryCacheConfig {
            return MemoryCacheConfig(this)
        }
    }
}
