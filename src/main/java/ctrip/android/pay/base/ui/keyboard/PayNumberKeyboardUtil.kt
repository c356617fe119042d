/*
 * Builds and caches a bottom-anchored dialog that holds a number keyboard view inflated from a
 * layout, and sends its key presses to an EditText through an input listener. One lazily created
 * shared instance keeps the dialog, its root view and the context. getDialog reuses these when no
 * rebuild is requested and the context matches; otherwise it builds a new dialog. A detach
 * listener clears the cached state, and a global layout listener records the root view's measured
 * height for getKeyboardHeight.
 */
package ctrip.android.pay.base.ui.keyboard

import android.app.Dialog
import android.content.Context
import android.inputmethodservice.Keyboard
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.annotation.XmlRes
import ctrip.android.pay.R

class PayNumberKeyboardUtil {
    companion object{
        /**
         * Created on the first getInstance call and shared after that; Kotlin's default lazy
         * initializes it only once, even with concurrent callers.
         */
        private val keyboardUtil by lazy {
            PayNumberKeyboardUtil()
        }
        fun getInstance() = keyboardUtil
    }

    private var dialog: Dialog? = null
    private var context: Context? = null
    private var editText: EditText? = null

    private fun getOrCreateDialog(context: Context, editText: EditText,
                                  @StyleRes style: Int,
                                  @LayoutRes layoutId: Int,
                                  @XmlRes xmlId: Int,
                                  @AnimRes anim: Int): Dialog {
        // Builds a fresh dialog on every call, then caches it so that getDialog can return it
        // later.
        return buildDialog(context, editText, style, layoutId, xmlId, anim).also {
            dialog = it
        }
    }

    private fun buildDialog(context: Context, editText: EditText, @StyleRes style: Int, @LayoutRes layoutId: Int, @XmlRes xmlId: Int, @AnimRes anim: Int): Dialog {
        this.context = context
        val dialog = Dialog(context, style)
        rootView = LayoutInflater.from(context).inflate(layoutId, null)
        // Once the keyboard view leaves its window, the cached dialog, view and context are released.
        rootView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // The identity check stops the detach of an older, replaced root view from
                // clearing the state of a newer dialog.
                if (this@PayNumberKeyboardUtil.rootView === v) {
                    this@PayNumberKeyboardUtil.rootView = null
                    this@PayNumberKeyboardUtil.dialog = null
                    this@PayNumberKeyboardUtil.context = null
                }
            }
        })
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Runs on each layout pass, so the stored height follows the latest measurement;
                // it stays 0 until the view is measured or after the root view is cleared.
                setKeyboardHeight(getRootView()?.measuredHeight ?: 0)
            }
        })
        // Zero means no animation resource was passed.
        if (anim != 0) {
            rootView!!.animation = AnimationUtils.loadAnimation(context, anim)
        }
        bindKeyboard(context, rootView!!, editText, xmlId)
        dialog.setContentView(rootView!!)
        val window = dialog.window
        val lp = window!!.attributes
        // Anchors the window to the bottom of the screen at full width, with a height that wraps
        // the keyboard content.
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val shownFlag = 0x00000008
        // Assigning the value replaces every flag the window already had with this single value.
        lp.flags = shownFlag
        return dialog
    }

    /**
     * When needReCreate is false and a dialog is cached for an equal context, the cached dialog is
     * returned and its keys may be rebound. A different context, a cleared cache or needReCreate
     * set to true builds a new dialog.
     */
    fun getDialog(context: Context, editText: EditText,
                  @StyleRes style: Int,
                  @LayoutRes layoutId: Int,
                  @XmlRes xmlId: Int,
                  @AnimRes anim: Int,
                  needReCreate: Boolean): Dialog {
        //不需要重新创建Dialog，并且相关组件都存在
        return if (!needReCreate && dialog != null && rootView != null && this.context == context) {
            if (this.editText != editText) {
                bindKeyboard(context, rootView!!, editText, xmlId)
            }
            dialog!!
        } else getOrCreateDialog(context, editText, style, layoutId, xmlId, anim)
    }

    private var rootView: View? = null
    fun getRootView(): View? {
        return rootView
    }

    private var keyboardHeight = 0
    /**
     * Called from the root view's global layout listener.
     */
    fun setKeyboardHeight(height: Int) {
        keyboardHeight = height
    }
    fun getKeyboardHeight(): Int {
        return keyboardHeight
    }

    /**
     * Each call creates a new Keyboard from xmlId and a new listener, which replaces the previous
     * EditText binding. The layout must contain pay_num_keyboard as a PayNumberKeyBoardView, or
     * the cast throws.
     */
    fun bindKeyboard(context: Context, rootView: View, editText: EditText, @XmlRes xmlId: Int) {
        val keyboardView = rootView.findViewById<View>(R.id.pay_num_keyboard) as PayNumberKeyBoardView
        val keyboard = Keyboard(context, xmlId)
        keyboardView.keyboard = keyboard
        keyboardView.isEnabled = true
        keyboardView.setOnKeyboardActionListener(KeyboardInputListener(editText))
    }

}
