/*
 * A list of strings split from text by a literal delimiter and held in SplitListBase's items.
 * Equality, hashing and iteration all delegate to those items.
 */
package ctrip.android.pay.base.split

/**
 * description:按分隔符将字符串拆分成元素列表
 */
class SplitList @JvmOverloads constructor(
    text: String = "",
    delimiter: String = "|"
) : SplitListBase<String>(text, delimiter), Iterable<String> {
    override fun split(text: String, delimiter: String): ArrayList<String>? {
        // Blank text gives null instead of a one-element list. Splitting keeps empty pieces, so
        // "a||b" yields a, "", b.
        return if (text.isBlank()) {
            null
        } else {
            ArrayList(text.split(delimiter))
        }
    }

    override fun equals(other: Any?): Boolean {
        // Any other object is compared directly against the backing items.
        return if (other is SplitList) this.items == other.items else this.items == other
    }

    override fun hashCode(): Int = this.items.hashCode()

    override fun iterator(): MutableIterator<String> {
        return this.items.iterator()
    }
}
