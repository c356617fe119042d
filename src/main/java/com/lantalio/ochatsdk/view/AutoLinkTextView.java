/*
 * A TextView that turns emoticon codes in a message into images and then links email addresses,
 * web URLs and phone numbers in the result. setAutoLinkText passes the text through
 * FaceConversionUtil and sets it on the view with a narrower link mask than the constructor uses.
 * A nested ClickableSpan handles tel links by showing a confirmation dialog, and http or https
 * links by opening the SDK's web view. Two private helpers gather clickable spans or the ranges
 * that match a phone-number pattern.
 */
package com.lantalio.ochatsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lantalio.ochatsdk.emotion.FaceConversionUtil;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts with every Linkify type on. setAutoLinkText narrows this later.
        setAutoLinkMask(Linkify.ALL);
    }
    
    public void setAutoLinkText(final String text) {
        // Uses 30 as the default emoticon size passed to FaceConversionUtil.
        this.setAutoLinkText(text, 30);
    }
    
    public void setAutoLinkText(final String text, final int size) {
        // Null or empty text returns early and leaves the current text shown.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        
        this.setAutoLinkMask(0);
        // A non-zero mask makes TextView run Linkify on the converted text set below. Map
        // addresses are left out, unlike the Linkify.ALL mask from the constructor.
        this.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        
        super.setText(FaceConversionUtil.getInstace(size).getExpressionString(getContext(), text));
    }
    
    private ArrayList<ClickableSpan> getClickableSpans(int selectStart, int selectEnd) {
        // Returns null when the view holds no editable text, so callers must handle null as well
        // as a list.
        final Editable editable = this.getEditableText();
        if (editable == null) {
            return null;
        }
        ClickableSpan[] clickableSpans = editable.getSpans(selectStart, selectEnd, ClickableSpan.class);
        
        if (clickableSpans == null) {
            return null;
        }
        
        for (ClickableSpan span : clickableSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);
        }
        
        return ArrayUtils.asList(clickableSpans);
    }
    
    /**
     * Records the start, end and matched text of each match of the pattern, scanning from left to
     * right. The result is an empty list when nothing matches.
     */
    private List<SpanInfo> getFormateSpansInfo(CharSequence text) {
        final String formate = "(\\+\\d+)?1[34578]\\d{9}｜(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$|\\d{3}-\\d{8}|\\d{4}-\\d{7}|\\d{3} \\d{4} \\d{4}";//规则
        
        final List<SpanInfo> results = new ArrayList<SpanInfo>();

        final Pattern pattern = Pattern.compile(formate);
        final Matcher Matcher = pattern.matcher(text);

        while (Matcher.find()) {
            final SpanInfo info = new SpanInfo();
            info.start = Matcher.start();
            info.end = Matcher.end();
            info.text = text.subSequence(info.start , info.end);
            results.add(info);
        }
        return results;
    }

    private static class SpanInfo {
        public int start;
        public int end;
        public CharSequence text;
    }
    
    private static class InteceptedUrlSpan extends ClickableSpan {

        private final String mUrl;
        private Context context;

        public InteceptedUrlSpan(Context context, String url) {
            this.context = context;
            mUrl = url;
        }

        @Override
        public void onClick(View view) {
            // Only the scheme decides the action. Other schemes, such as mailto, do nothing on
            // click.
            Uri uri = Uri.parse(mUrl);
            String scheme = uri.getScheme();

            if ("tel".equalsIgnoreCase(scheme)) {
                // For a tel URI the scheme-specific part is the number itself, which is shown in
                // the dialog message.
                dial(uri.getSchemeSpecificPart());
            } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                ImEnv.getInstance().openWebView(context, null, mUrl);
            }
        }
        
        /**
         * 弹出拨打电话的确认框
         */
        private void dial(String phoneNunber) {
            // Both buttons close the dialog. The negative button has no listener, so it only
            // dismisses.
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("是否需要拨打电话" + phoneNunber + "?")
                    .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show();
        }
    }
}
