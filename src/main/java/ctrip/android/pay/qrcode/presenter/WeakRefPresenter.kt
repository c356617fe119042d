/*
 * Presenter base that holds its constructor argument weakly, even when that argument is null. The
 * progress and error hooks do nothing except dismissError, which clears and drops the reference so
 * that refValue becomes null.
 */
package ctrip.android.pay.qrcode.presenter

import ctrip.android.pay.qrcode.ui.callback.ProgressCallback
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class WeakRefPresenter<T : Any>(ref: T?) : ProgressCallback {

    private var ref: Reference<T>? = null
    val refValue get() = ref?.get()

    init {
        this.ref = WeakReference(ref)
    }

    override fun showProgress() {
    }


    override fun hideProgress() {
    }

    override fun showError() {
    }

    override fun dismissError() {
        ref?.clear()
        ref = null
    }

}
