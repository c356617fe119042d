/*
 * Turns key presses from a KeyboardView into edits of one EditText at its cursor. Delete removes
 * the character before the cursor, the space code is ignored, and any other code is inserted as
 * text; every other callback is empty.
 */
package ctrip.android.pay.base.ui.keyboard

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.widget.EditText

class KeyboardInputListener(edit: EditText) : KeyboardView.OnKeyboardActionListener {
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        val editable = editText?.text
        val start = editText?.selectionStart ?: -1
        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> { //回退
                // A start of 0 or -1 means there is no character before the cursor, so nothing is
                // deleted.
                if (editable != null && editable.isNotEmpty() && start > 0) {
                    editable.delete(start - 1, start)
                }
            }
            PayNumberKeyBoardView.getSpaceKeyCode() -> {
                // 空格键不输入内容
            }
            else -> {
                // The code is inserted as a character with that value, so a code of 49 inserts
                // "1".
                editable?.insert(start, primaryCode.toChar().toString())
            }
        }
    }

    override fun onRelease(primaryCode: Int) {
    }

    override fun swipeRight() {
    }

    override fun onPress(primaryCode: Int) {
    }

    override fun onText(text: CharSequence?) {
    }

    override fun swipeUp() {
    }

    override fun swipeLeft() {
    }

    override fun swipeDown() {
    }


    private var editText: EditText? = null

    init {
        editText = edit
    }
}
