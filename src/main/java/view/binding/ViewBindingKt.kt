package view.binding

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Kotlin View binding函数式接口
 *
 * eg:
 *      val tv by bindView<TextView>(R.id.tv)
 */
@Suppress("UNCHECKED_CAST")
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> {
    // 在代理所属的 View 上按 id 查找子 View
    val finder: (View, Int) -> View? = { view, viewId -> view.findViewById(viewId) }
    // Lookup runs on the first read and is then cached; a missing id throws IllegalStateException
    // naming the property.
    return LazyViewProperty { thisRef: View, desc: KProperty<*> ->
        finder.invoke(thisRef, id) as V? ?: throw IllegalStateException("View ID $id for '${desc.name}' not found.")
    }
}
