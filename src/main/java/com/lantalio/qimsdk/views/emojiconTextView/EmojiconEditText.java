/*
 * Edit field that keeps emoticon markup in its text replaced by image spans: every text change
 * calls refreshEmojis, which re-scans the whole text through EmojiconHandler.addEmojisForEdit with
 * the stored emoticon size and editor text size. The constructors that read attributes enlarge
 * both sizes by the same Utils.sp2px(getContext(), 3.0F) amount, while the one-argument
 * constructor uses the plain text size for both.
 */
package com.lantalio.qimsdk.views.emojiconTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.utils.Utils;

public class EmojiconEditText extends EditText {
    private int emojiconSize;
    private int editorTextSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context) {
        super(context);
        emojiconSize = (int) getTextSize();
        editorTextSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.pub_imsdk_mm_Emojicon_new);
        emojiconSize = (int) a.getDimension(
                R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_Size, getTextSize());
        useSystemDefault = a
                .getBoolean(
                        R.styleable.pub_imsdk_mm_Emojicon_new_pub_imsdk_emojicon_UseSystemDefault,
                        false);
        a.recycle();
        editorTextSize = (int) getTextSize();
        emojiconSize += Utils.sp2px(getContext(), 3.0F);
        editorTextSize += Utils.sp2px(getContext(), 3.0F);
        // Re-setting the current text fires onTextChanged, so markup already present is rendered
        // with the sizes just read.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.refreshEmojis();
    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        this.refreshEmojis();
    }

    private void refreshEmojis() {
        // Start 0 and length -1 make the handler scan the whole text.
        EmojiconHandler.addEmojisForEdit(getContext(), getText(), emojiconSize, editorTextSize, 0, -1,
                useSystemDefault);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        // Does not refresh; with true the handler returns before removing old spans, so spans
        // already applied stay.
        this.useSystemDefault = useSystemDefault;
    }
}
