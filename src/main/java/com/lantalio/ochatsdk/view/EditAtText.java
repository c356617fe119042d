/*
 * An EditText that turns '@' mentions into single image spans, each carrying a user id. Each
 * constructor attaches an AtEmojiHandler text watcher. When characters are removed, the watcher
 * strips any ImageSpan that overlaps the removed range. When a single '@' is inserted, it calls
 * processWhenAtEdit, which goes to a registered OnAtEditListener or else to this class's own empty
 * doWhenAtEdit. inputAtImage replaces a range of text with an AtImageSpan drawn by a TextDrawable,
 * and getAtIdsBySpan collects the ids of the spans still present.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantalio.ochatsdk.util.AtImageSpan;
import com.lantalio.ochatsdk.util.OnAtEditListener;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class EditAtText extends EditText implements OnAtEditListener {
    private static final String TAG = EditAtText.class.getSimpleName();

    public EditAtText(Context context) {
        super(context);
        initInputHandler();
    }

    public EditAtText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputHandler();
    }

    public EditAtText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInputHandler();
    }

    /**
     * Constructing the handler is enough, because it registers itself as a TextWatcher on this
     * view, so no reference to it is kept.
     */
    private void initInputHandler() {
        /**
         * 处理表情删除事件
         */
        new AtEmojiHandler(this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * 统一处理
     */
    private void processWhenAtEdit(int start) {
        // Once set, the external listener replaces this view's own doWhenAtEdit rather than
        // running alongside it.
        if (mOnAtEditListener == null) {
            // 处理@成员
            doWhenAtEdit(start);
        } else {
            mOnAtEditListener.doWhenAtEdit(start);
        }
    }

    /**
     * 符合条件不需要弹出@成员 1.@前面是字母/数字/下划线 不弹出
     */
    private boolean isAtValid(int start, CharSequence text) {
        // prev is -1 when '@' is at index 0, which counts as valid. For 'a@', start 1 checks 'a'
        // and returns false, while ' @' returns true.
        int prev = start > 0 ? start - 1 : -1;
        if (text != null && -1 != prev) {
            String prevStr = String.valueOf(text.charAt(prev));
            if (Pattern.compile("([a-zA-Z0-9_])").matcher(prevStr).find()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null or empty text is rejected, so onTextChanged never indexes into an empty sequence.
     */
    private boolean isTextValid(CharSequence message) {
        return message != null && message.length() != 0;
    }

    private OnAtEditListener mOnAtEditListener;

    /**
     * 设置注册
     */
    public void setOnAtEditListener(OnAtEditListener listener) {
        this.mOnAtEditListener = listener;
    }

    private static class AtEmojiHandler implements TextWatcher {
        private final EditAtText mEditor;

        /**
         * A scratch list reused between calls: getImageSpans fills it, and beforeTextChanged
         * empties it after removing the spans.
         */
        private final ArrayList<ImageSpan> mEmoticonsToRemove = new ArrayList<ImageSpan>();

        public AtEmojiHandler(EditAtText editor) {
            mEditor = editor;
            mEditor.addTextChangedListener(this);
        }

        private ArrayList<ImageSpan> getImageSpans(int selectStart, int selectEnd) {
            final Editable editable = mEditor.getEditableText();
            ImageSpan[] emotonsSpancs = editable.getSpans(selectStart, selectEnd, ImageSpan.class);
            // 清除上一次待删除的表情
            if (mEmoticonsToRemove != null)
                mEmoticonsToRemove.clear();
            for (ImageSpan span : emotonsSpancs) {
                int spanstart = editable.getSpanStart(span);
                int spanend = editable.getSpanEnd(span);

                QLog.d(TAG, "spandtart " + String.valueOf(spanstart) + "spanend " + spanend);

                // getSpans also returns spans that merely touch the range, so this strict overlap
                // test keeps only spans that share at least one character. For example, deleting
                // [5,6) skips a span covering [2,5).
                if (spanstart < selectEnd && spanend > selectStart) {
                    mEmoticonsToRemove.add(span);
                }
            }
            return mEmoticonsToRemove;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This runs whenever characters are removed, whether or not others are inserted.
            // Pure insertions return here.
            if ((count <= 0)) {
                return;
            }
            // 查找删除区间的emoticon
            getImageSpans(start, start+count);
            Editable editable = mEditor.getEditableText();
            QLog.d(TAG, "editabal message " + editable);
            // 删除emotion
            if (mEmoticonsToRemove != null && mEmoticonsToRemove.size() > 0) {
                // Spans are removed before the edit lands, so a partly deleted mention remains as
                // plain text with no image or id. For example, backspacing the trailing space of
                // '@Ann ' leaves '@Ann' unstyled.
                for (ImageSpan span : mEmoticonsToRemove) {
                    editable.removeSpan(span);
                }
                mEmoticonsToRemove.clear();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 文本为空不处理
            if (!mEditor.isTextValid(s)) {
                return;
            }

            // before >= count covers deletions and replacements of equal or greater length. Only
            // in this branch is a single inserted '@' passed on without the isAtValid check.
            if (before >= count) {
                // 删除文字
                if (1 == count && String.valueOf(s.charAt(start)).equals("@"))
                    mEditor.processWhenAtEdit(start);
            } else {
                // 添加文字

                if (1 == count && String.valueOf(s.charAt(start)).equals("@")) {
                    // An '@' typed right after a letter, digit or underscore, as inside an email
                    // address, does not trigger mention handling.
                    if (mEditor.isAtValid(start, s)) {
                        mEditor.processWhenAtEdit(start);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * The default handler is empty, so without setOnAtEditListener a typed '@' has no visible
     * effect.
     */
    @Override
    public void doWhenAtEdit(int start) {

    }

    public void inputAtImage(int startIndex, int endIndex, CharSequence displayname, String uid) {
        SpannableString tempSpannable = null;

        // The trailing space is part of the spanned text, so the mention and the gap after it are
        // covered by one span.
        String showName = String.format("@%s ", displayname);
        String atText = String.format("@%s ", displayname);

        tempSpannable = new SpannableString(atText);
        final TextDrawable drawable = new TextDrawable(0, showName, getTextSize(), getCurrentTextColor(), 0, 0);
        // Bounds are set to the intrinsic size so the span has a non-empty area to measure and
        // draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        AtImageSpan atImageSpan = new AtImageSpan(drawable, atText);
        atImageSpan.uId = uid;
        tempSpannable.setSpan(atImageSpan, 0, atText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 用@标签替换指定区间的内容
        Editable mEditable = getText();
        // Negative starts are clamped to 0, and endIndex acts as a length, so replace covers
        // [startIndex, startIndex+endIndex). For example, (3, 1) replaces only the character at
        // index 3.
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (mEditable != null) {
            mEditable.replace(startIndex, startIndex + endIndex, tempSpannable);
        }
    }

    public Set<String> getAtIdsBySpan() {
        // A set is used, so a user mentioned twice yields one id. Mentions whose span was stripped
        // by deletion are not counted.
        Set<String> uinIds = new HashSet<String>();

        Editable mEditable = getText();
        AtImageSpan[] tempItems = mEditable.getSpans(0, mEditable.length(), AtImageSpan.class);

        for (AtImageSpan span : tempItems) {
            uinIds.add(span.uId);
        }

        return uinIds;

    }

    /**
     * 模拟一次点击
     */
    public void dispatchAtEvent() {
        // A synthetic down and up at (0,0) are fed straight to onTouchEvent, so the view's own
        // touch handling runs as if it had been tapped. Both events are recycled after use.
        MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_DOWN, 0, 0, 0);
        this.onTouchEvent(eventDown);
        MotionEvent eventUp = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, 0, 0, 0);
        this.onTouchEvent(eventUp);

        eventDown.recycle();
        eventUp.recycle();
    }

}
