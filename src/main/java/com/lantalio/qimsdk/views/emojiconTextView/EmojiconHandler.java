/*
 * Turns emoticon markup in a Spannable into EmojiconSpan image spans. All four addEmojis overloads
 * forward to addEmojisForEdit, filling in start 0, length -1 (to the end) and useSystemDefault
 * false where they are omitted. That method drops existing EmojiconSpans, then runs a small state
 * machine over the chosen range: a 0x00 opens a marker, characters go into args until 0x01, then
 * into the shortcut until 0xFF, and the pair is looked up through EmotionUtils. The image is
 * loaded from assets or a file path and attached over the whole marker.
 */
package com.lantalio.qimsdk.views.emojiconTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;

import com.lantalio.qimsdk.base.utils.graphics.BitmapHelper;
import com.lantalio.qimsdk.utils.EmotionUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.io.InputStream;

public final class EmojiconHandler {

    private static final String logTag = "EmojiconHandler";

    /**
     * 私有构造，禁止实例化对象
     */
    private EmojiconHandler() {
    }

    public static void addEmojis(Context context, Spannable text,
                                 int emojiconSize, int textSize) {
        EmojiconHandler.addEmojis(context, text, emojiconSize, textSize, 0, -1, false);
    }

    public static void addEmojis(Context context, Spannable text,
                                 int emojiconSize, int textSize, int textStart, int textLength) {
        EmojiconHandler.addEmojis(context, text, emojiconSize, textSize, textStart,
                textLength, false);
    }

    public static void addEmojis(Context context, Spannable text,
                                 int emojiconSize, int textSize, boolean useSystemDefault) {
        EmojiconHandler.addEmojis(context, text, emojiconSize, textSize, 0, -1,
                useSystemDefault);
    }

    public static void addEmojis(Context context, Spannable text,
                                 int emojiconSize, int textSize, int textStart, int textLength,
                                 boolean useSystemDefault) {
        addEmojisForEdit(context, text, emojiconSize, textSize, textStart, textLength, useSystemDefault);
    }

    public static void addEmojisForEdit(Context context, Spannable text,
                                        int emojiconSize, int textSize, int textStart, int textLength,
                                        boolean useSystemDefault) {
        if (useSystemDefault) {
            // With system default emoji the text is left untouched, including any spans added
            // earlier.
            return;
        }
        int text_len = text.length();

        // Clamps the scan end; e.g. length 50, textStart 5, textLength 10 gives end 15, while
        // textLength -1, or 45 and more, keeps 50.
        if (textLength >= 0 && textLength < (text_len - textStart)) {
            text_len = textStart + textLength;
        }
        // Old spans are removed across the whole text, not only the scanned range, so spans
        // outside it vanish too.
        EmojiconSpan[] oldSpans = text.getSpans(0, text.length(), EmojiconSpan.class);
        for (EmojiconSpan oldSpan : oldSpans) {
            text.removeSpan(oldSpan);
        }
        int MAX_SHOUCUT = 10;
        int MAX_ARGS = 20;
        StringBuilder shoucut = new StringBuilder(MAX_SHOUCUT);
        StringBuilder args = new StringBuilder(MAX_ARGS);
        int index;
        boolean start = false;
        boolean shoucuted = false;
        int emoticon_start = 0;
        // Emoticon markup: 0x00 <args> 0x01 <shortcut> 0xFF
        for (index = textStart; index < text_len; index++) {
            char curChar = text.charAt(index);
            if (start) {
                if (curChar == 0x01) {
                    shoucuted = true;
                    continue;
                }
                // A 0xFF only closes a marker when the shortcut has at least two characters and a
                // matching entity exists; otherwise it falls through and is collected like any
                // other character.
                if (curChar == (char) 0xFF && shoucut.length() >= 2) {
                    EmoticonEntity entity = EmotionUtils.getEmoticionByShortCut(shoucut.toString(), args.toString(), true);
                    if (entity != null) {
                        InputStream is = null;
                        Bitmap bitmap;
                        try {
                            // Paths under emoticons/ are read from the app assets; any other path
                            // is decoded as a file.
                            if (!entity.fileFiexd.startsWith("emoticons/")) {
                                bitmap = BitmapHelper.decodeFile(entity.fileFiexd);
                            } else {
                                is = context.getAssets().open(entity.fileFiexd);
                                bitmap = BitmapFactory.decodeStream(is);
                            }
                            if (bitmap != null) {
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                EmojiconSpan span = new EmojiconSpan(context, drawable, emojiconSize, textSize);
                                // The span runs from the 0x00 through the 0xFF inclusive; e.g.
                                // 0x00 a b 0x01 x y 0xFF starting at index 0 covers 0 to 7.
                                text.setSpan(span, emoticon_start, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } catch (Exception ex) {
                            QLog.e(logTag, ex);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ex) {
                                    QLog.e(logTag, ex);
                                }
                            }
                        }

                        // State is reset once the entity is found even if the bitmap failed to
                        // load, so that marker simply stays as text.
                        start = false;
                        shoucuted = false;
                        shoucut.setLength(0);
                        args.setLength(0);
                        continue;
                    }
                }

                if (start && shoucuted) {
                    shoucut.append(curChar);
                } else if (start) {
                    args.append(curChar);
                }
                // Markers whose shortcut reaches 10 or whose args reach 20 characters are
                // abandoned; scanning resumes after that character with start cleared.
                if (shoucut.length() >= MAX_SHOUCUT || args.length() >= MAX_ARGS) {
                    start = false;
                    shoucuted = false;
                    args.setLength(0);
                    shoucut.setLength(0);
                }
                continue;
            }
            // Only reached outside a marker, so a 0x00 inside one is stored in args instead of
            // restarting it.
            if (curChar == 0x00) {
                start = true;
                emoticon_start = index;
            }
        }
    }
}
