/*
 * Keyboard view that paints over the default rendering of two keys: the key with code -4 gets a
 * confirm background drawable and a bold white centered label, and the key with code -5 gets a
 * delete glyph from an icon font. The label and glyph sizes come from setters that the dialog
 * calls before it sets the keyboard; until then they are 0. Each onDraw lets the superclass draw
 * every key first, then reads the current keyboard's keys and repaints only those two.
 */
package com.lantalio.llama.qdesign.textInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.UnitUtils;

import java.util.List;

public class CustomKeyBoardView extends KeyboardView {

    private Keyboard keyboard;
    private Context context;
    /**
     * Text sizes in pixels for the confirm label and the delete glyph, passed straight to
     * Paint.setTextSize.
     */
    private int confirmTxtSize;
    private int delIconSize;

    public CustomKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CustomKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setConfirmTxtSize(int confirmTxtSize) {
        this.confirmTxtSize = confirmTxtSize;
    }

    public void setDelIconSize(int delIconSize) {
        this.delIconSize = delIconSize;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Keyboard.Key> keys = null;
        keyboard = getKeyboard();
        if (keyboard != null) {
            keys = keyboard.getKeys();
        }
        if (keys != null) {
            for (Keyboard.Key key : keys) {
                // Only the first code of each key is compared.
                if (key.codes[0] == -4) {
                    drawConfirmKey(R.drawable.qd_keyboard_key_confirm_shape, canvas, key);
                    drawConfirmLabel(canvas, key);
                } else if (key.codes[0] == -5) {
                    drawDeleteIcon(canvas, key);
                }
            }
        }
    }

    private void drawConfirmKey(int KeyCodeShape, Canvas canvas, Keyboard.Key key) {
        Drawable confirmKeyDrawable = context.getResources().getDrawable(KeyCodeShape);
        // Copying the key's current drawable state lets the confirm shape show as pressed or
        // normal, like the other keys.
        int[] drawableState = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            confirmKeyDrawable.setState(drawableState);
        }
        confirmKeyDrawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        confirmKeyDrawable.draw(canvas);
    }

    private void drawConfirmLabel(Canvas canvas, Keyboard.Key key) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        if (key.label != null) {
            paint.setTextSize(confirmTxtSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
            // With centered alignment, x is the key's horizontal center. The baseline sits half
            // the text height below the key's middle, so the text looks vertically centered: for a
            // key at y=100 with height 60 and text bounds 20 high, the baseline is 140.
            canvas.drawText(key.label.toString(), key.x + (key.width / 2), key.y + key.height / 2
                    + (rect.height() / 2), paint);
        }
    }

    private void drawDeleteIcon(Canvas canvas, Keyboard.Key key) {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_333333));
        // The key's own label only decides whether anything is drawn. The glyph comes from the
        // qd_delete_icon string and is drawn 5 dp lower than the centered position.
        if (key.label != null) {
            paint.setTextSize(delIconSize);
            Typeface typeface = getIconfont(context);
            paint.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
            String label = getResources().getString(R.string.qd_delete_icon);
            paint.getTextBounds(label, 0, label.length(), rect);
            canvas.drawText(label, key.x + (key.width / 2), key.y + key.height / 2
                    + UnitUtils.dpTopx(context, 5.0F) + (rect.height() / 2), paint);
        }
    }

    /**
     * Loads the icon font from assets on every call. On failure it prints the stack trace and
     * returns null, and drawDeleteIcon then falls back to the default typeface.
     */
    public static Typeface getIconfont(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/qdesign_font.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tf;
    }


}
