/*
 * Draws the standard keyboard first, then paints the delete key over it with its own state-aware
 * background and the key's icon centred inside the background's padding. findDeleteKey must be
 * called after a keyboard is set, and is needed again after the keyboard changes. Until it runs,
 * deleteKey is null and onDraw adds nothing.
 */
package ctrip.android.pay.base.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import ctrip.android.pay.R;

import java.util.List;

/**
 * Keyboard view that draws the delete key with its own background and a centred icon.
 */
public class DeleteKeyKeyboardView extends KeyboardView {
    /**
     * Loaded on first draw and reused; only its state and bounds change afterwards.
     */
    private Drawable deleteDrawable;
    private Keyboard.Key deleteKey;
    /**
     * Padding of the delete background, read once and cached.
     */
    private Rect deletePadding;

    protected DeleteKeyKeyboardView() {
        super(null, null);
    }

    public DeleteKeyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawDeleteKey(Canvas canvas) {
        if (deleteKey == null) return;

        //1. Draw the background
        if (deleteDrawable == null) {
            deleteDrawable = getResources().getDrawable(R.drawable.common_delete_keyboard_key);
        }
        // Copies the key's pressed or normal state so the background matches the key's current
        // look.
        int[] state = deleteKey.getCurrentDrawableState();
        deleteDrawable.setState(state);
        Rect bounds = deleteDrawable.getBounds();
        // Bounds are reset only when the key size differs from the drawable's current size.
        if (deleteKey.width != bounds.right || deleteKey.height != bounds.bottom) {
            deleteDrawable.setBounds(0, 0, deleteKey.width, deleteKey.height);
        }
        // Moves to the key's origin plus the view padding; the later translations undo this, so
        // the canvas ends where it started.
        canvas.translate(deleteKey.x + getPaddingLeft(), deleteKey.y + getPaddingTop());
        deleteDrawable.draw(canvas);

        //2. Draw a custom icon
        if (deletePadding == null) {
            deletePadding = new Rect(0, 0, 0, 0);
            deleteDrawable.getPadding(deletePadding);
        }
        // Centres the icon inside the padded area; for example width 100, paddings 10 and 10, icon
        // 40 gives (100-10-10-40)/2+10 = 30.
        int paddingX = (deleteKey.width - deletePadding.left - deletePadding.right - deleteKey.icon.getIntrinsicWidth()) / 2 + deletePadding.left;
        int paddingY = (deleteKey.height - deletePadding.top - deletePadding.bottom - deleteKey.icon.getIntrinsicHeight()) / 2 + deletePadding.top;
        canvas.translate(paddingX, paddingY);
        // The icon is drawn at its intrinsic size, not scaled to the key.
        deleteKey.icon.setBounds(0, 0, deleteKey.icon.getIntrinsicWidth(), deleteKey.icon.getIntrinsicHeight());
        deleteKey.icon.draw(canvas);
        canvas.translate(-paddingX, -paddingY);
        canvas.translate(-deleteKey.x - getPaddingLeft(), -deleteKey.y - getPaddingTop());
    }

    public void findDeleteKey() {
        // Requires a keyboard to be set on the view; the first key whose first code is
        // KEYCODE_DELETE is used.
        Keyboard keyboard = getKeyboard();
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                deleteKey = key;
                break;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it covers the default rendering of that key.
        drawDeleteKey(canvas);
    }
}
