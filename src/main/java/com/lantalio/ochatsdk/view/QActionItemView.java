/*
 * TextView that turns a list of action items into one HTML string in which the action items become
 * links. It then swaps each placeholder link for a span that runs the item's click action and is
 * colored by its action type. setActionData parses the HTML, finds the URLSpans it produced and
 * pairs them in order with the action items, while the touch handler separately fires UrlImageSpsn
 * spans under the finger. Only the one-argument constructor applies the bubble styling from init.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.htmlparser.spans.UrlImageSpsn;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class QActionItemView extends TextView {


    public QActionItemView(Context context) {
        this(context, null);
        // The styling runs only here; views built from XML keep their attribute styling.
        init();
    }

    public QActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    public void init() {
        
        setBackgroundResource(R.drawable.pub_imsdk_hint_msg_bg);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_white));
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_layoutParams.setMargins(QImBitmapHelper.px(20f), QImBitmapHelper.px(10f), QImBitmapHelper.px(20f), QImBitmapHelper.px(10f));
        setLayoutParams(iv_layoutParams);
        setPadding(QImBitmapHelper.dip2px(12f), QImBitmapHelper.px(3f), QImBitmapHelper.dip2px(12f), QImBitmapHelper.px(3f));

    }

    public void setActionData(List<QImMessage.ActionItem> mSpList) {
        // A null or empty list leaves the current text as it was.
        if (ArrayUtils.isEmpty(mSpList)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        List<ClickableSpan> clickableSpans = new ArrayList<>();
        for (QImMessage.ActionItem sp : mSpList) {
            // actType 4: phone call, the item text is the number
            if (sp.clickAct != null && sp.clickAct.actType == 4) {
                // Writes into the message model, so the phone number is in place when the click
                // action runs.
                sp.clickAct.phone = sp.itemText;
            }
            if ("text".equalsIgnoreCase(sp.itemType)) {
                // Text items go in unescaped, so any markup in them is parsed by Html.fromHtml.
                stringBuilder.append(sp.itemText);
            } else if ("action".equalsIgnoreCase(sp.itemType)) {
                stringBuilder.append("<a style=\"text-decoration:none;\" href='");
                // The href is the item type itself, which lets the link scan below recognise
                // action links; the spaces pad the link text inside the bubble.
                stringBuilder.append(sp.itemType).append("'> ")
                        .append(sp.itemText).append(" </a>");
                clickableSpans.add(new QActionClickableSpan(getContext(), sp));
            }
        }
        // HTML parsing folds raw newlines into spaces, so each becomes an explicit break: "a\nb"
        // turns into "a<br>b".
        String html = stringBuilder.toString().replace("\n","<br>");
        setText(Html.fromHtml(html));

        this.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) getText();
        int subTextSize = getText().length();
        // The i-th placeholder URLSpan is paired with the i-th action item; links from text items
        // are skipped.
        URLSpan[] spans = spannable.getSpans(0, subTextSize, URLSpan.class);

        SpannableStringBuilder spbu = new SpannableStringBuilder(getText());
        // Same text with every span from the parse removed, so only the clickable spans added
        // below remain; offsets taken from the parsed text are valid here because the characters
        // are identical.
        spbu.clearSpans();

        int actionIndex = 0;
        for (int i = 0; i < spans.length; i++) {

            URLSpan itemSpan = spans[i];
            // URLs are compared ignoring case because the href is the item type as given; links
            // beyond the number of action items get no span.
            if (!"action".equalsIgnoreCase(itemSpan.getURL()) || actionIndex >= clickableSpans.size()) {
                continue;
            }

            int start = spannable.getSpanStart(itemSpan);

            int end = spannable.getSpanEnd(itemSpan);
            spbu.setSpan(clickableSpans.get(actionIndex++), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spbu);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();

        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to text-layout coordinates by removing padding and adding
            // scroll, then maps it to a line and a character offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the touch offset finds any image-link span that covers that
            // character.
            UrlImageSpsn[] links = spannableString.getSpans(off, off, UrlImageSpsn.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                        // Only the first span fires, and only on lift; the down event is consumed
                        // too, so the lift is delivered here.
                        links[0].onClick(this);
                }
                return true;
            } else {
                return super.onTouchEvent(event);
            }

        }
        return super.onTouchEvent(event);

    }

    private static class QActionClickableSpan extends ClickableSpan {

        private Context context;

        private QImMessage.ActionItem actionItem;

        public QActionClickableSpan(Context context, QImMessage.ActionItem item) {
            this.context = context;
            this.actionItem = item;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Action links have no underline; phone actions use the phone color and all others the
            // link color.
            ds.setUnderlineText(false);

            if (actionItem.clickAct != null &&
                    actionItem.clickAct.actType == 4) {
                ds.setColor(context.getResources().getColor(R.color.pub_imsdk_tel_blue));
            } else {
                ds.setColor(context.getResources().getColor(R.color.pub_imsdk_link_blue));//设置文字颜色
            }


        }

        @Override
        public void onClick(View widget) {
            ClickActionUtils.dealAction(context, actionItem.clickAct, 4);

        }

    }

}
