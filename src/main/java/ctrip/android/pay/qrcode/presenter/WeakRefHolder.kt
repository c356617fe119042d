/*
 * Holds a value weakly. refValue is null before setRef is called or after the value is collected,
 * and setRef calls the onRefSet hook after storing the reference.
 */
package ctrip.android.pay.qrcode.presenter

import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class WeakRefHolder<V> {

    private var ref: Reference<V>? = null

    val refValue get() = ref?.get()

    fun setRef(value: V) {
        ref = WeakReference(value)
        onRefSet()
    }

    fun hasRef() = refValue != null

    open fun onRefSet() {
        //do nothing
    }

}
