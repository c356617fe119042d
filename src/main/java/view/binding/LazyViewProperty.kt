/*
 * Stores a private sentinel until the first getValue call and then keeps whatever the initializer
 * returned, so a null result is cached as well and the initializer does not run again.
 */
package view.binding

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 首次读取时调用 initializer 计算并缓存结果的只读代理
 */
internal class LazyViewProperty<in T, out V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var value: Any? = Uninitialized

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == Uninitialized) {
            value = initializer.invoke(thisRef, property)
        }
        return value as V
    }

    private object Uninitialized
}
