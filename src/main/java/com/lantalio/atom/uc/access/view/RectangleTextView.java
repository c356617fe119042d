/*
 * EditText for a fixed-length code that draws its own rounded box for each character instead of
 * the normal text, with a blinking cursor in the first empty box. Styled attributes supply the
 * sizes, colors and box count. Every text change restarts the blink and redraws. When the text
 * reaches the box count, the listener receives the full string on a later main-thread pass. The
 * blink runs through a Handler that startCursorBlink creates on first use, so start must run
 * before the blink runnable can reschedule itself.
 */
package com.lantalio.atom.uc.access.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.framework.utils.QUnit;

@SuppressLint("AppCompatCustomView")
public class RectangleTextView extends EditText {

    public RectangleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each attribute falls back to a resource or dp default; for example the box count
        // defaults to 4 and the text size to 22 dp.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RectangleTextView, 0, 0);
        // 获取自定义属性值
        borderColor = typedArray.getColor(R.styleable.RectangleTextView_atom_uc_letter_border_color, ContextCompat.getColor(getContext(), R.color.atom_uc_color_cccccc));
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.RectangleTextView_atom_uc_letter_border_width, getResources().getDimensionPixelSize(R.dimen.atom_uc_common_line_width));
        borderSpacing = typedArray.getDimensionPixelSize(R.styleable.RectangleTextView_atom_uc_letter_border_spacing, getResources().getDimensionPixelSize(R.dimen.atom_uc_margin_20));
        passwordLength = typedArray.getInt(R.styleable.RectangleTextView_atom_uc_pwd_num, 4);
        textSize = typedArray.getDimensionPixelSize(R.styleable.RectangleTextView_atom_uc_pwd_text_size, QUnit.dpToPxI(22));
        textColor = typedArray.getColor(R.styleable.RectangleTextView_atom_uc_pwd_color, ContextCompat.getColor(getContext(), R.color.atom_uc_color_212121));
        cursorColor = typedArray.getColor(R.styleable.RectangleTextView_atom_uc_pwd_cursor_color, ContextCompat.getColor(getContext(), R.color.atom_uc_color_00d4e3));
        cursorWidth = typedArray.getDimensionPixelSize(R.styleable.RectangleTextView_atom_uc_pwd_cursor_width, getResources().getDimensionPixelSize(R.dimen.atom_uc_width_code_cursor));
        cursorHeight = typedArray.getDimensionPixelSize(R.styleable.RectangleTextView_atom_uc_pwd_cursor_height, getResources().getDimensionPixelSize(R.dimen.atom_uc_height_code_cursor));
        typedArray.recycle();
        // Padding, phone-style input, disabled selection and the cleared background together leave
        // onDraw's boxes as the only visible frame.
        setPadding(0, 0, 0, 0);
        setInputType(InputType.TYPE_CLASS_PHONE);
        setTextIsSelectable(false);
        setSelectAllOnFocus(false);
        setBackground(null);
        // 初始化画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(cursorColor);
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                // 仅在宿主 Activity 未结束时继续闪烁
                if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                    cursorVisible = !cursorVisible;
                    //让光标在0.5秒内隐藏和显示
                    invalidate();

                    // 重新调度定时器
                    handler.postDelayed(this, 500);
                }
            }
        };
        boxRect = new RectF();
    }

    private int passwordLength;
    private int textColor;
    private int borderColor;
    private float borderWidth;
    private float borderSpacing;
    private int cursorColor;
    private int cursorWidth;
    private int cursorHeight;
    private int textSize;

    private Paint textPaint;
    private Paint borderPaint;
    private Paint cursorPaint;
    // 光标显示状态
    private boolean cursorVisible = true;
    // 定时器
    private Handler handler;
    private RectF boxRect;
    private Runnable blinkRunnable;
    private PassInputCompleteListener passInputListener;

    public void setPassInputCompleteListener(PassInputCompleteListener listener) {
        this.passInputListener = listener;
    }

    public interface PassInputCompleteListener {
        void passInputComplete(String password);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // A count of 0 or 1 draws nothing at all.
        if (passwordLength <= 1) {
            return;
        }
        // The width left after the gaps is split evenly; for example 400 px wide with 4 boxes and
        // 20 px spacing gives (400 - 3 * 20) / 4 = 85 px per box.
        float boxWidth = (measuredWidth - (passwordLength - 1) * borderSpacing) / passwordLength;
        float startX;
        float startY;
        float stopX;
        float stopY;
        for (int i = 0; i < passwordLength; i++) {
            // With the numbers above, box 2 starts at 2 * (20 + 85) = 210 px.
            startX = i * (borderSpacing + boxWidth);
            startY = 0;
            stopX = startX + boxWidth;
            stopY = measuredHeight;
            // 绘制边框
            boxRect.top = startY + borderWidth;
            boxRect.bottom = stopY - borderWidth;
            boxRect.left = startX + borderWidth;
            boxRect.right = stopX - borderWidth;
            canvas.drawRoundRect(boxRect, QUnit.dpToPxI(4), QUnit.dpToPxI(4), borderPaint);

            // Characters beyond the box count are never drawn, since the loop stops at
            // passwordLength.
            if (i < getText().length()) {
                String s = String.valueOf(getText().charAt(i));
                // 获取文本度量信息
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // 计算基线位置
                float baselineX = startX + (boxWidth - textPaint.measureText(s)) / 2;
                // Centers the glyph vertically: half the height plus half of the text height above
                // the baseline, derived from the font metrics.
                float baselineY = (stopY + (-fontMetrics.ascent - fontMetrics.leading - fontMetrics.descent)) / 2;
                canvas.drawText(s, baselineX, baselineY, textPaint);
            } else if (i == getText().length() && cursorVisible) {
                canvas.drawLine(startX + QUnit.dpToPxI(8), (measuredHeight - cursorHeight) / 2f,
                        startX + QUnit.dpToPxI(8), (measuredHeight + cursorHeight) / 2f, cursorPaint);
            }
        }
    }

    /**
     * Shows the cursor at once, then toggles it every 500 ms through blinkRunnable.
     */
    public final void startCursorBlink() {
        cursorVisible = true;
        if (handler == null) {
            handler = new Handler();
        }
        // 先清除回调，确保不会重复启动
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(blinkRunnable, 500);
    }

    /**
     * Clears every pending callback on the handler, which also drops any pending blink toggle.
     */
    public final void stopCursorBlink() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Typing resets the cursor to visible and restarts the 500 ms cycle.
        startCursorBlink();
        invalidate();
        // Fires when the length equals the box count, for example on the fourth digit when there
        // are 4 boxes; post() delivers the callback after the current text change finishes.
        if (text.toString().length() == passwordLength && passInputListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    passInputListener.passInputComplete(text.toString());
                }
            });
        }
    }
}
