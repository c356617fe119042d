package com.lantalio.ochatsdk.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoticons: read from the asset "emoji" (a line per emoticon: its drawable's name and
 * its text, "smile,[微笑]"), laid out in pages of 20 with a delete key each, and drawn in place of
 * their text in a message. Without the asset (the app ships none) there are none, and the text
 * stays as it is.
 */
public class FaceConversionUtil {

    private static final int PAGE_SIZE = 20;
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Map<Integer, FaceConversionUtil> instances = new HashMap<Integer, FaceConversionUtil>();

    /** The emoticons' pages. */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
    private final Map<String, Integer> faces = new HashMap<String, Integer>();
    private final int size;

    private FaceConversionUtil(Context context, int size) {
        this.size = size;
        List<ChatEmoji> page = new ArrayList<ChatEmoji>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split(",", 2);
                int id = parts.length < 2 ? 0
                        : context.getResources().getIdentifier(parts[0].trim(), "drawable", context.getPackageName());
                if (id == 0) {
                    continue;
                }
                faces.put(parts[1].trim(), id);
                page.add(new ChatEmoji(id, parts[1].trim()));
                if (page.size() == PAGE_SIZE) {
                    emojiLists.add(withDelete(page));
                    page = new ArrayList<ChatEmoji>();
                }
            }
        } catch (IOException e) {
            QLog.d("FaceConversionUtil", "no emoticons: " + e.getMessage());
        }
        if (!page.isEmpty()) {
            emojiLists.add(withDelete(page));
        }
    }

    private static List<ChatEmoji> withDelete(List<ChatEmoji> page) {
        page.add(new ChatEmoji(R.drawable.pub_imsdk_face_del_icon, ""));
        return page;
    }

    public static FaceConversionUtil getInstace() {
        return getInstace(30);
    }

    /** The emoticons drawn size pixels high. */
    public static synchronized FaceConversionUtil getInstace(int size) {
        FaceConversionUtil util = instances.get(size);
        if (util == null) {
            util = new FaceConversionUtil(ImEnv.getContext(), size);
            instances.put(size, util);
        }
        return util;
    }

    /** The emoticon's text, drawn as its picture. */
    public SpannableString addFace(Context context, int id, String character) {
        SpannableString text = new SpannableString(character);
        text.setSpan(span(context, id), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The text with each emoticon's text drawn as its picture. */
    public SpannableString getExpressionString(Context context, String str) {
        SpannableString text = new SpannableString(str);
        Matcher matcher = CODE.matcher(str);
        while (matcher.find()) {
            Integer id = faces.get(matcher.group());
            if (id != null) {
                text.setSpan(span(context, id), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private ImageSpan span(Context context, int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
