/*
 * A KeyboardView that, after normal key drawing, repaints the space and delete keys with fixed
 * colours and redraws their icons on top. It finds the two keys once by their first code and
 * caches them. Each onDraw then fills each key's rectangle with one of two colours, depending on
 * whether it is pressed. The space code is also read by KeyboardInputListener, which inserts
 * nothing for it.
 */
package ctrip.android.pay.base.ui.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.util.AttributeSet
import androidx.annotation.ColorRes
import ctrip.android.pay.R
import ctrip.android.pay.base.helper.getColor2

class PayNumberKeyBoardView : KeyboardView {


    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        // This must match the first code of the keyboard's space key, or the key is neither
        // recoloured nor skipped on input.
        private var spaceKeyCode = -7
        // 用于判断当前按键是否是空格键
        fun getSpaceKeyCode() = spaceKeyCode
    }

    // 特殊按键
    var mSpaceKey: Keyboard.Key? = null
    var mDeleteKey: Keyboard.Key? = null


    private fun drawKeyColors(canvas: Canvas) {
        // The search runs only while neither key is cached; after that, the cached keys are reused
        // on every draw.
        if (mSpaceKey == null && mDeleteKey == null) {
            findSpecialKeys()
        }
        val color = R.color.pay_color_efeff4
        drawKeyBackground(canvas, mSpaceKey, color, color)

        val colorDelete = R.color.pay_color_ffffff
        // drawKeyBackground paints normalColor while pressed and pressedColor otherwise. So delete
        // shows efeff4 at rest and ffffff while pressed, and space shows efeff4 either way.
        drawKeyBackground(canvas, mDeleteKey, colorDelete, color)
    }

    private fun drawKeyIcon(canvas: Canvas, key: Keyboard.Key) {
        if (key.icon == null) {
            return
        }
        // This centres the icon: a 120-wide key with a 48-wide icon gives left = 36.
        val left = (key.width - key.icon.intrinsicWidth) / 2
        val top = (key.height - key.icon.intrinsicHeight) / 2
        // It moves the origin to the icon's top-left so the bounds can start at 0,0, then moves
        // back by the same amount so later drawing is unaffected.
        canvas?.translate((key.x + left).toFloat(), (key.y + top).toFloat())
        key.icon.setBounds(0, 0, key.icon.intrinsicWidth, key.icon.intrinsicHeight)
        key.icon.draw(canvas)
        canvas?.translate(-left.toFloat() - key.x, -top.toFloat() - key.y)
    }

    private fun drawKeyBackground(canvas: Canvas, key: Keyboard.Key?, @ColorRes normalColor: Int,
                                  @ColorRes pressedColor: Int) {
        key ?: return
        val back = ColorDrawable(getColor2(normalColor))
        // Both rectangles are shifted down by the view's top padding.
        back.setBounds(key.x, paddingTop + key.y, key.x + key.width,
                paddingTop + key.y + key.height)
        val front = ColorDrawable(getColor2(pressedColor))
        front.setBounds(key.x, paddingTop + key.y, key.x + key.width,
                paddingTop + key.y + key.height)
        if (key.pressed) {
            back.draw(canvas)
        } else {
            front.draw(canvas)
        }
        // The icon is redrawn because the fill covers what super.onDraw painted for this key.
        drawKeyIcon(canvas, key)
    }

    /**
     * 寻找特殊按键特殊处理：使用特定颜色
     */
    private fun findSpecialKeys() {
        val keys = keyboard.keys
        keys.forEach {
            // Only the first code of each key is compared; other keys leave both fields unchanged.
            if (it.codes[0] == spaceKeyCode) {
                mSpaceKey = it
            } else if (it.codes[0] == Keyboard.KEYCODE_DELETE) {
                mDeleteKey = it
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The parent draws all keys first, and the special keys are painted over them.
        super.onDraw(canvas)
        drawKeyColors(canvas)
    }
}
