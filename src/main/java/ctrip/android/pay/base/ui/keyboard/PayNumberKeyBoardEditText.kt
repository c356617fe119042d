/*
 * An EditText built on KeyboardEditText that can use the shared number keyboard dialog instead of
 * the parent's, and can swallow the back key and focus loss. viewType picks the dialog: 1 asks
 * PayNumberKeyboardUtil for the pay number layout and keys, and any other value defers to the
 * parent. The keyboard height follows the same choice. setKeyBoardEnable shows or hides a mask
 * inside the util's shared root view.
 */
package ctrip.android.pay.base.ui.keyboard

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import ctrip.android.pay.R

class PayNumberKeyBoardEditText : KeyboardEditText {
    companion object{

    }
    /**
     * When true, losing focus skips the parent handler entirely, and gaining focus calls
     * createDialog first.
     */
    var needShieldFocus = false
    var needPreventBack = false
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun createDialog(): Dialog {
        return when(viewType){
            0 ->
                super.createDialog()
            1 ->
                PayNumberKeyboardUtil.getInstance().getDialog(
                        context, this,
                        R.style.pay_num_keyboard_dialog,
                        R.layout.pay_password_keyboard_layout,
                        R.xml.pay_keybord_number,
                        R.anim.pay_anim_fragment_bottom_in,
                        false
                )
            else ->
                super.createDialog()
        }
    }

    /**
     * needPreventBack为true时屏蔽EditText的back事件
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Returning true consumes the back key before the input method sees it, so the parent's
        // handling never runs.
        if (needPreventBack && event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEventPreIme(event)
    }

    fun showKeyboardDialog() {
        clearFocus()
        dismissKeyboard()
    }

    /**
     * 获取软键盘高度
     */
    fun getNumKeyboardHeight(): Int {
        return when (viewType) {
            0 -> super.keyboardHeight
            // This is the height the util last measured on layout, and it stays 0 until the shared
            // root view has been laid out.
            1 ->
                PayNumberKeyboardUtil.getInstance().getKeyboardHeight()
            else -> super.keyboardHeight
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus && needShieldFocus) return
        if (hasFocus && needShieldFocus) {
            // For viewType 1 this builds or reuses the shared dialog and binds its keys to this
            // field; the returned dialog is dropped here.
            createDialog()
        }
        super.onFocusChange(v, hasFocus)
    }

    // 用于设置密码键盘是否可用
    fun setKeyBoardEnable(isEnable:Boolean) {
        val numKeyboardUtil = PayNumberKeyboardUtil.getInstance()
        // The mask lives in the shared root view, so if no dialog has been built yet the lookup is
        // null and the call does nothing.
        val view = numKeyboardUtil.getRootView()?.findViewById<View>(R.id.pay_num_mask)
        if (isEnable){
            view?.visibility = View.GONE
            view?.isClickable = false
        } else{
            view?.visibility = View.VISIBLE
            view?.isClickable = true
        }
    }
}
