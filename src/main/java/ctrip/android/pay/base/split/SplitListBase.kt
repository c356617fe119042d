/*
 * Holds the parsed elements of a delimited string and joins them back; subclasses decide how the
 * text is split.
 */
package ctrip.android.pay.base.split

/**
 * description:按分隔符将字符串拆分成元素列表，并可重新拼接
 */
abstract class SplitListBase<T> {
    /**
     * Property initializers run before the constructor body, so items already exists when split
     * results are added.
     */
    protected val items = ArrayList<T>(4)

    /**
     * Puts split only between elements: "a","b" with "," gives "a,b", one element gives it alone,
     * and none gives "".
     */
    open fun join(split: String): String {
        val iterator = items.iterator()

        val output = StringBuilder()

        if (iterator.hasNext()) {
            output.append(iterator.next())
        }

        while (iterator.hasNext()) {
            output.append(split).append(iterator.next())
        }

        return output.toString()
    }

    override fun toString(): String {
        return this.join("|")
    }

    abstract fun split(text: String, delimiters: String): ArrayList<T>?

    constructor(text: String, delimiter: String) {
        // The abstract split is called during construction, before any subclass property
        // initializers run; a null result leaves items empty.
        val value = split(text, delimiter)
        value?.apply {
            this@SplitListBase.items.addAll(this)
        }
    }
}
