/*
 * Text view that renders emoticon markup as image spans each time text is set. The setText
 * override copies the text into a SpannableStringBuilder, lets EmojiconHandler.addEmojis attach
 * spans within the textStart/textLength window and passes the result on. Sizes and the window come
 * from XML attributes, defaulting to the view's text size, 0 and -1.
 */
package com.lantalio.qimsdk.views.emojiconTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lantalio.imsdk.R;

public class EmojiconTextView extends TextView {
    private int emojiconSize;
    private int pixelTextSize;
    private int textStart = 0;
    /**
     * A negative length means scan to the end of the text.
     */
    private int textLength = -1;
    private boolean useSystemDefault = false;
    private long touchStartTime = -1;

    public EmojiconTextView(Context context) {
        super(context);
        readAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Initialize view attributes.
     */
    private void readAttributes(AttributeSet attrs) {
        pixelTextSize = (int) getTextSize();
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.pub_imsdk_mm_Emojicon_new);
            emojiconSize = (int) a
                    .getDimension(
                            R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_Size,
                            getTextSize());
            useSystemDefault = a
                    .getBoolean(
                            R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_UseSystemDefault,
                            false);
            textStart = a
                    .getInteger(
                            R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_TextStart,
                            0);
            textLength = a
                    .getInteger(
                            R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_TextLength,
                            -1);
            a.recycle();
        }
        // TextView's constructor calls setText before these fields are initialised, when
        // textLength is still 0 and nothing is scanned, so the text is set again here with the
        // real settings.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips processing and is passed to TextView unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    text);
            EmojiconHandler.addEmojis(getContext(), builder,
                    emojiconSize, pixelTextSize, textStart, textLength,
                    useSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;

        // TextView's one-argument setText calls the two-argument form, so this reaches the
        // override and re-scans the text with the new size.
        super.setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Takes effect only on the next setText call.
        this.useSystemDefault = useSystemDefault;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
