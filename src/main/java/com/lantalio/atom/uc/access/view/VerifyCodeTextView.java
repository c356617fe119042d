/*
 * A single-line code entry field that draws its own cells instead of the usual EditText look.
 * onDraw splits the measured width into codeNum equal cells separated by bottomLineSpacing,
 * underlines each one, centers each typed character in its cell and draws a vertical cursor in the
 * first empty cell. A Handler toggles the cursor every 500 ms through cursorBlinkTask.
 * onTextChanged restarts the blink and, once the text length equals codeNum, passes the whole text
 * to the registered PassInputCompleteListener.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;

public class VerifyCodeTextView extends EditText{

    private float bottomLineWidth;
    private int bottomLineColor;
    private float bottomLineSpacing;
    private int codeNum;
    private int codeTextSize;
    private int codeColor;
    private Handler handler;
    private Paint textPaint;
    private Paint linePaint;
    private Paint cursorPaint;
    private int cursorColor;
    private int cursorWidth;
    private int cursorHeight;
    private boolean cursorVisible = true;
    private boolean blinking;
    private PassInputCompleteListener listener;

    /**
     * Each run flips the cursor, redraws and reposts itself 500 ms later. The chain only continues
     * while the context is an Activity that is not finishing; otherwise it stops rescheduling and
     * the blink ends.
     */
    private Runnable cursorBlinkTask = new Runnable() {
        @Override
        public void run() {
            if(getContext() instanceof Activity && !((Activity)getContext()).isFinishing()) {
                cursorVisible = !cursorVisible;
                invalidate();
                handler.postDelayed(this, 500);
            }
        }
    };

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute falls back to a resource default when the layout leaves it out; codeNum
        // falls back to 4.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VerifyCodeTextView, 0, 0);
        bottomLineColor = ta.getColor(R.styleable.VerifyCodeTextView_atom_uc_bottom_line_color,
                ContextCompat.getColor(getContext(), R.color.atom_uc_color_cccccc));
        bottomLineWidth = ta.getDimensionPixelSize(R.styleable.VerifyCodeTextView_atom_uc_bottom_line_width,
                getResources().getDimensionPixelSize(R.dimen.atom_uc_common_line_width));
        bottomLineSpacing = ta.getDimensionPixelSize(
                R.styleable.VerifyCodeTextView_atom_uc_bottom_line_spacing,
                getResources().getDimensionPixelSize(R.dimen.atom_uc_margin_12));

        codeNum = ta.getInt(R.styleable.VerifyCodeTextView_atom_uc_verify_code_num, 4);
        codeTextSize = ta.getDimensionPixelSize(R.styleable.VerifyCodeTextView_atom_uc_verify_code_size,
                getResources().getDimensionPixelSize(R.dimen.atom_uc_font_title));
        codeColor = ta.getColor(R.styleable.VerifyCodeTextView_atom_uc_verify_code_color,
                ContextCompat.getColor(getContext(), R.color.atom_uc_color_212121));

        cursorColor = ta.getColor(R.styleable.VerifyCodeTextView_atom_uc_code_cursor_color,
                ContextCompat.getColor(getContext(), R.color.atom_uc_color_00d4e3));
        cursorWidth = ta.getDimensionPixelSize(R.styleable.VerifyCodeTextView_atom_uc_code_cursor_width,
                getResources().getDimensionPixelSize(R.dimen.atom_uc_width_code_cursor));
        cursorHeight = ta.getDimensionPixelSize(R.styleable.VerifyCodeTextView_atom_uc_code_cursor_height,
                getResources().getDimensionPixelSize(R.dimen.atom_uc_height_code_cursor));
        ta.recycle();

        // Clearing the background removes the stock EditText underline, so only the per-cell lines
        // show.
        setBackground(null);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(codeColor);
        textPaint.setTextSize(codeTextSize);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(bottomLineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(bottomLineColor);

        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStrokeWidth(cursorWidth);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(cursorColor);
    }

    public void setPassInputCompleteListener(PassInputCompleteListener listener){
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // When codeNum is 1 or less nothing is drawn, not even the typed text.
        if(codeNum <= 1){
            return;
        }
        //每一格的宽度
        float singleWidth = (width - bottomLineSpacing*(codeNum - 1))/(float)codeNum;

        // Example: width 400, spacing 12 and codeNum 4 give cells of (400 - 36) / 4 = 91. Cells
        // start at 103 * i, so at 0, 103, 206 and 309, and the last one ends exactly at 400.
        for(int i = 0; i < codeNum; i++){
            float x = (singleWidth + bottomLineSpacing) * i;
            canvas.drawLine(x,height - bottomLineWidth,x+singleWidth, height - bottomLineWidth,linePaint);
            // Cells before the text length show characters, the cell at the text length shows the
            // cursor, and later cells show only their underline. A full field shows no cursor.
            if(i < getText().length()) {
                String text = String.valueOf(getText().charAt(i));
                // Setting the baseline to (height + textOffset) / 2 centers the glyphs vertically.
                // Example: ascent -30, descent 8 and leading 0 give an offset of 22, so a height
                // of 60 puts the baseline at 41.
                float textOffset = -textPaint.getFontMetrics().ascent - textPaint.getFontMetrics().leading
                        - textPaint.getFontMetrics().descent;
                float xText = x + (singleWidth - textPaint.measureText(text)) / 2f;
                float yText = (height + textOffset) / 2;
                canvas.drawText(text, xText, yText, textPaint);
            }else if( i == getText().length() && cursorVisible){
                // 画光标
                float xCursor = x + (singleWidth - cursorWidth) / 2f;
                float yStart = (height - cursorHeight)/2f;
                float yEnd = (height + cursorHeight)/ 2f;
                canvas.drawLine(xCursor, yStart, xCursor, yEnd, cursorPaint);
            }
        }
    }

    /**
     * Pending callbacks are cleared before posting, so calls made on every text change never stack
     * several blink chains. The cursor shows at once and first toggles after 500 ms.
     */
    public final void startCursorBlink(){
        cursorVisible = true;
        blinking = true;
        if(handler == null) {
            handler = new Handler();
        }else {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(cursorBlinkTask, 500);
    }

    public final void stopCursorBlink(){
        // Clearing blinking stops onAttachedToWindow from restarting the blink. cursorVisible
        // keeps its last value, so the cursor can stay hidden.
        blinking = false;
        if(handler == null) {
            handler = new Handler();
        }else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the blink only if it was running when the view was detached, since detaching
        // clears callbacks but keeps the flag.
        if(blinking) {
            startCursorBlink();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting blink task once the view leaves the window.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        startCursorBlink();
        invalidate();
        // Fires on every change that leaves exactly codeNum characters, so replacing one character
        // in a full field reports the code again.
        if(text.toString().length() == codeNum && listener!=null){
            listener.passInputComplete(text.toString());
        }
    }

    public interface PassInputCompleteListener{
        void passInputComplete(String code);
    }
}
