/*
 * Immutable disk-cache settings copied from a mutable Builder: the root directory, the
 * subdirectory name and the maximum size.
 */
package ctrip.android.pay.base.imageloader.cache

import java.io.File

class CacheConfig(builder: Builder) {
    class Builder {
        var directory : File? = null
        /**
         * BitmapCache dereferences this with !!, so it must be set before the config is used.
         */
        var baseDirectoryName : String? = null
        /**
         * Defaults to 0. DiskCache compares the directory size against this after every write, so
         * with 0 any non-empty directory exceeds it.
         */
        var maxSize : Long = 0

        fun maxSize(maxSize: Long): Builder {
            this.maxSize = maxSize
            return this
        }

        fun rootDirectory(rootDirectory: File): Builder {
            directory = rootDirectory
            return this
        }

        fun baseDirectoryName(baseDirectoryName: String): Builder {
            this.baseDirectoryName = baseDirectoryName
            return this
        }

        fun build(): CacheConfig {
            return CacheConfig(this)
        }
    }

    val directory : File?
    val  baseDirectoryName: String?
    val  maxSize:  Long
    init {
        directory = builder.directory
        baseDirectoryName = builder.baseDirectoryName
        maxSize = builder.maxSize

    }
}
