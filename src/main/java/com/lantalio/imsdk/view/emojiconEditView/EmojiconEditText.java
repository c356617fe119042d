package com.lantalio.imsdk.view.emojiconEditView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The chat input (the chat SDK's emoticon text field) that first offers Back to a listener while
 * the keyboard is up, so that a screen can close what it shows over the input.
 */
public class EmojiconEditText extends com.lantalio.qimsdk.views.emojiconTextView.EmojiconEditText {

    public interface OnKeyPreImeListener {
        /** True when the Back key was handled. */
        boolean onBackPressed();
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyPreImeListener != null && onKeyPreImeListener.onBackPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
