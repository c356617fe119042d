/*
 * Shows a message's action items as one line of styled text in which each "action" item becomes a
 * tappable colored link. setActionData joins the items into HTML, lets Html.fromHtml turn each
 * action anchor into a placeholder URLSpan, then swaps those placeholders, in order, for
 * ActionItemSpan objects that carry the item. Taps on those spans reach ActionItemSpan.onClick
 * through LinkMovementMethod, which hands the item's click action to ClickActionUtils.
 * onTouchEvent first checks for UrlImageSpsn spans under the finger and handles those itself.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.htmlparser.spans.UrlImageSpsn;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QActionItemView extends TextView {
    /**
     * Only this one-argument constructor runs init(), so the bubble background, 12sp white text
     * and margins are applied only to views created in code, not to views inflated with
     * attributes.
     */
    public QActionItemView( Context context ) {
        this( context, null );
        init();
    }

    public QActionItemView( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );// 调用三个参数的构造方法
    }

    public QActionItemView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
        // A transparent highlight color keeps a tapped link from showing a colored box while
        // LinkMovementMethod selects it.
        setHighlightColor(context.getResources().getColor(R.color.pub_imsdk_transparent_color));
    }
    
    public void init() {
        setBackgroundResource(R.drawable.pub_imsdk_hint_msg_bg);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_white));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(QImBitmapHelper.px(20), QImBitmapHelper.px(10), QImBitmapHelper.px(20), QImBitmapHelper.px(10));
        setLayoutParams(params);
        setPadding(QImBitmapHelper.dip2px(12), QImBitmapHelper.px(3), QImBitmapHelper.dip2px(12), QImBitmapHelper.px(3));
    }
    
    /**
     * Empty or null input returns at once and leaves the current text untouched.
     */
    public void setActionData(List<UiMessage.ActionItem> actionItems) {
        if (ArrayUtils.isEmpty(actionItems)) {
            return;
        }
        List<ActionItemSpan> spans = new ArrayList<>();
        StringBuilder htmlUrl = new StringBuilder();
        for (UiMessage.ActionItem item : actionItems) {
            // actType 4: telephone action, the item text is the number
            if (item.clickAct != null && item.clickAct.actType == 4) {
                // This writes into the caller's item, so the phone field set here is what
                // ClickActionUtils later receives through clickAct.
                item.clickAct.phone = item.itemText;
            }
            if ("text".equalsIgnoreCase(item.itemType)) {
                htmlUrl.append(item.itemText);
            } else if ("action".equalsIgnoreCase(item.itemType)) {
                // Every action anchor gets the literal href "action" so its URLSpan can be told
                // apart below from links that a text item's own HTML might contain.
                htmlUrl.append("<a style=\"text-decoration:none;\" href='");
                htmlUrl.append(item.itemType);
                htmlUrl.append("'> ");
                htmlUrl.append(item.itemText);
                htmlUrl.append(" </a>");
                // spans holds one ActionItemSpan per action item, in the same order as the anchors
                // written into the HTML.
                spans.add(new ActionItemSpan(getContext(), item));
            }
        }
        // Newlines are turned into <br> first because Html.fromHtml treats a plain newline as
        // whitespace, not a line break.
        setText(Html.fromHtml(htmlUrl.toString().replace("\n", "<br>")));
        setMovementMethod(LinkMovementMethod.getInstance());
        Spannable spannable = (Spannable) getText();
        // The i-th placeholder URLSpan is paired with spans.get(i), so this relies on the spans
        // coming back in the order the anchors were written; links from text items are skipped.
        URLSpan[] urlSpans = spannable.getSpans(0, getText().length(), URLSpan.class);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getText());
        // clearSpans drops every span that fromHtml produced, including the placeholder URLSpans
        // and any formatting from text items, so only the ActionItemSpans set below remain. For
        // example, two action items yield two "action" URLSpans, which get spans.get(0) and
        // spans.get(1) over the same character ranges.
        spannableStringBuilder.clearSpans();
        int actionIndex = 0;
        for (int i = 0; i < urlSpans.length; i++) {
            URLSpan span = urlSpans[i];
            // The bounds check stops the pairing once every ActionItemSpan has been placed, even
            // if more "action" URLSpans turn up.
            if (!"action".equalsIgnoreCase(span.getURL()) || actionIndex >= spans.size()) {
                continue;
            }
            spannableStringBuilder.setSpan(spans.get(actionIndex++), spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableStringBuilder);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The text is wrapped as a Spannable so getSpans can be queried whatever CharSequence type
        // the view currently holds.
        CharSequence text = getText();
        Spannable text2 = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are turned into layout coordinates: padding is removed and scroll
            // added, so the line and character offset match the glyph under the finger.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            UrlImageSpsn[] link = text2.getSpans(off, off, UrlImageSpsn.class);
            // DOWN and UP over a UrlImageSpsn are both consumed, but the span is clicked only on
            // UP. Any other event, or a touch off such a span, goes to TextView, where
            // LinkMovementMethod dispatches ActionItemSpan clicks.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
    
    /**
     * Clickable span bound to one action item; it holds the view's Context to resolve colors and
     * to run the action.
     */
    private static class ActionItemSpan extends ClickableSpan {

        private Context context;
        private UiMessage.ActionItem item;

        public ActionItemSpan(Context context, UiMessage.ActionItem item) {
            super();
            this.context = context;
            this.item = item;
        }

        @Override
        public void updateDrawState( TextPaint ds ) {
            ds.setUnderlineText(false);
            // Telephone actions (actType 4) draw in the tel color and all other actions in the
            // link color, both without underline.
            if (item.clickAct != null && item.clickAct.actType == 4) {
                ds.setColor(context.getResources().getColor(
                        R.color.pub_imsdk_tel_blue));
            } else {
                ds.setColor(context.getResources()
                        .getColor(R.color.pub_imsdk_link_blue));
            }
        }

        @Override
        public void onClick( @NotNull View widget ) {
            ClickActionUtils.dealAction(context, item.clickAct, MessageCreateby.FromMessageClick.value(), item.itemText);
        }
    }
}
