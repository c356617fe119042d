/*
 * A chat row that shows the sender's portrait, nickname, time and hint, then the message body and
 * a row of tappable buttons. setData drives everything: if jsText is present it renders it as
 * HTML; otherwise it shows a title and a body, each styled by looking up substrings and passing
 * them to setTitleStyle or setTextStyle. Those helpers first split existing bold and italic spans
 * with clearStyleSpan, then add their own spans. Buttons are rebuilt on each call using getButton
 * and getLine. Bottom margins are then tuned to the sections left visible, and a tap on the praise
 * bar saves the changed message on a background executor.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.views.LinkMovementClickMethod;

import com.lantalio.qimsdk.utils.AdjustColorUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.htmlparser.HtmlSpanner;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.database.QImDBManager;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vertical LinearLayout built from one inflated layout; the constructor resolves every child view
 * once, and each setData call only rewrites their text, spans, listeners and visibility.
 */
public class MsgWithBtnView extends LinearLayout {

    /**
     * Accessors hand out the inner views; getMsgTitle and getMsgContent return the title and body
     * TextViews typed as plain View.
     */
    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public View getMsgTitle() {
        return pub_imsdk_textview_title;
    }

    public View getMsgContent() {
        return pub_imsdk_textview;
    }

    public TextView getNickName() {
        return nickNameView;
    }

    /**
     * Child views looked up once in the constructor; nothing here re-inflates them, so setData
     * must set the state of each section it cares about.
     */
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView nickNameView;
    
    /**
     * Container for the generated buttons and separators; it is emptied and refilled on every
     * setData call.
     */
    private LinearLayout contentLl;
    /**
     * Divider shown above the button row only when the message has at least one button.
     */
    private View pub_imsdk_ll_question_info_line;
    /**
     * Divider under the title, shown only in the title/body mode with a non-empty title.
     */
    private View pub_imsdk_textview_title_line;
    /**
     * HTML body used instead of the title and body views whenever jsText is non-empty.
     */
    private TextView pub_imsdk_textview_html;
    private TextView pub_imsdk_textview_title;
    private TextView pub_imsdk_textview;
    /**
     * Praise/resolve bar, shown only when the message carries resolveButtons.
     */
    private QPraiseActionView mPraiseActionView;

    /**
     * Padding is 10 on the sides and 5 on top and bottom, passed through QImBitmapHelper.px before
     * being applied.
     */
    public MsgWithBtnView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(QImBitmapHelper.px(10f), QImBitmapHelper.px(5f), QImBitmapHelper.px(10f), QImBitmapHelper.px(5f));
        // Inflating with this as root attaches the layout's views to this view, so the
        // findViewById calls below must come after it or they return null.
        inflate(context, R.layout.pub_imsdk_layout_msg_with_btn_item, this);
        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        // The portrait gets a rounded corner radius and a border of fixed colour and width from
        // CommConstant.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        nickNameView = (TextView) findViewById(R.id.pub_imsdk_nick_name);
        
        contentLl = (LinearLayout) findViewById(R.id.pub_imsdk_ll_question_info);
        pub_imsdk_ll_question_info_line = findViewById(R.id.pub_imsdk_ll_question_info_line);
        pub_imsdk_textview_title_line = findViewById(R.id.pub_imsdk_textview_title_line);
        pub_imsdk_textview_html = (TextView) findViewById(R.id.pub_imsdk_textview_html);
        pub_imsdk_textview_title = (TextView) findViewById(R.id.pub_imsdk_textview_title);
        pub_imsdk_textview = (TextView) findViewById(R.id.pub_imsdk_textview);
        //设置标题和内容的文字大小为16sp
        pub_imsdk_textview_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The size is given in dip units, so it does not grow with the system font-scale setting.
        pub_imsdk_textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mPraiseActionView = (QPraiseActionView) findViewById(R.id.pub_imsdk_prise_view);
    }

    /**
     * Fills the row from one message; returns without touching any view when the message or its
     * msgWithBtnInfo is null, so the previous contents stay on screen.
     */
    public void setData(final QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> members) {
        if (message == null || message.msgWithBtnInfo == null) {
            return;
        }
        // The members map is keyed by sender id; when it is null the nickname is left as it was,
        // and when the sender is missing only the text is cleared.
        if (members != null) {
            if (members.get(message.from) != null) {
                ViewUtils.setOrGone(nickNameView, members.get(message.from).name);
            } else {
                nickNameView.setText("");
            }
        }
        // A stored picture wins, then the member's image, else the default portrait.
        ImageUtils.renderImage(headPortraitView, message.from, members);
        
        // HTML mode hides the title, its divider and the plain body, then parses jsText with
        // HtmlSpanner and installs LinkMovementClickMethod as the view's movement method.
        if (!TextUtils.isEmpty(message.msgWithBtnInfo.jsText)) {
            pub_imsdk_textview_title.setVisibility(View.GONE);
            pub_imsdk_textview.setVisibility(View.GONE);
            pub_imsdk_textview_title_line.setVisibility(View.GONE);
            pub_imsdk_textview_html.setVisibility(View.VISIBLE);
            HtmlSpanner htmlSpanner = new HtmlSpanner(pub_imsdk_textview_html);
            pub_imsdk_textview_html.setText(htmlSpanner.fromHtml(message.msgWithBtnInfo.jsText));
            pub_imsdk_textview_html.setMovementMethod(LinkMovementClickMethod.getInstance());
            
        }else {
            // Title/body mode; the HTML view is hidden so a reused row does not keep an earlier
            // HTML body.
            pub_imsdk_textview_html.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message.msgWithBtnInfo.title)) {
                pub_imsdk_textview_title.setVisibility(View.VISIBLE);
                pub_imsdk_textview_title_line.setVisibility(View.VISIBLE);
                // Styles are applied in list order to one SpannableString, so a later style adds
                // its spans on top of an earlier one covering the same characters.
                if (message.msgWithBtnInfo.titleStyles != null) {
                    ArrayList<QImMessage.TitleStyle> styles = message.msgWithBtnInfo.titleStyles;
                    SpannableString ss = new SpannableString(message.msgWithBtnInfo.title);
                    for (int i = 0; i < styles.size(); i++) {
                        QImMessage.TitleStyle style = styles.get(i);
                        if (!TextUtils.isEmpty(style.text)) {
                            // Only the first style may cover the whole title; its range is 0 to
                            // the title length, and its own text is used only for the non-empty
                            // check.
                            if (i == 0 && style.isAll) {// 整串内容进行样式设置
                                ss = setTitleStyle(ss, 0, style, message.msgWithBtnInfo.title);
                            } else {
                                // Worked example: title "a-b-a", style text "a", index 1. The
                                // first match at 0 has count 0, so count becomes 1 and from
                                // becomes 1. The next match at 4 has count equal to index, so only
                                // the range [4,5) is styled.
                                int index = style.index;// 部分进行样式设置，重复部分根据index进行选择性设置,若index小于0则全部满足条件进行设置
                                if (index < 0) {
                                    int from = 0;
                                    // The style text is non-empty here, so from always moves
                                    // forward and the loop ends. Matches never overlap: in "aaa"
                                    // the text "aa" matches only at 0.
                                    while (from < message.msgWithBtnInfo.title.length()) {
                                        int next = message.msgWithBtnInfo.title.indexOf(style.text, from);
                                        if (next == -1) { // not found
                                            break;
                                        }
                                        ss = setTitleStyle(ss, next, style);
                                        from = next + style.text.length();
                                    }
                                } else {
                                    int count = 0;
                                    int from = 0;
                                    while (from < message.msgWithBtnInfo.title.length()) {
                                        int next = message.msgWithBtnInfo.title.indexOf(style.text, from);
                                        if (next == -1) { // not found
                                            break;
                                        }
                                        // If index is at least the number of matches, the loop
                                        // runs out and nothing is styled.
                                        if (index == count) {
                                            ss = setTitleStyle(ss, next, style);
                                            break;
                                        }
                                        count++;
                                        from = next + style.text.length();
                                    }
                                }
                            }
                        }
                    }
                    pub_imsdk_textview_title.setText(ss);
                } else {
                    pub_imsdk_textview_title.setText(message.msgWithBtnInfo.title);
                }
            } else {
                pub_imsdk_textview_title_line.setVisibility(View.GONE);
                pub_imsdk_textview_title.setVisibility(View.GONE);
            }
            
            // The body uses the same whole-string, every-match and nth-match rules as the title,
            // driven by textStyles.
            if (!TextUtils.isEmpty(message.msgWithBtnInfo.text)) {
                pub_imsdk_textview.setVisibility(View.VISIBLE);
                if (message.msgWithBtnInfo.textStyles != null) {
                    ArrayList<QImMessage.TextStyle> styles = message.msgWithBtnInfo.textStyles;
                    SpannableString ss = new SpannableString(message.msgWithBtnInfo.text);
                    for (int i = 0; i < styles.size(); i++) {
                        QImMessage.TextStyle style = styles.get(i);
                        if (!TextUtils.isEmpty(style.text)) {
                            // As with the title, only the first entry can style the whole body.
                            if (i == 0 && style.isAll) {// 整串内容进行样式设置
                                ss = setTextStyle(ss, 0, style, message.msgWithBtnInfo.text);
                            } else {
                                int index = style.index;// 部分进行样式设置，重复部分根据index进行选择性设置,若index小于0则全部满足条件进行设置
                                if (index < 0) {
                                    int from = 0;
                                    while (from < message.msgWithBtnInfo.text.length()) {
                                        // With a negative index, every non-overlapping match of
                                        // the style text in the body gets the style.
                                        int next = message.msgWithBtnInfo.text.indexOf(style.text, from);
                                        if (next == -1) { // not found
                                            break;
                                        }
                                        ss = setTextStyle(ss, next, style);
                                        from = next + style.text.length();
                                    }
                                } else {
                                    int count = 0;
                                    int from = 0;
                                    while (from < message.msgWithBtnInfo.text.length()) {
                                        int next = message.msgWithBtnInfo.text.indexOf(style.text, from);
                                        if (next == -1) { // not found
                                            break;
                                        }
                                        // Zero-based: index 0 styles the first match, and an index
                                        // past the last match styles nothing.
                                        if (index == count) {
                                            ss = setTextStyle(ss, next, style);
                                            break;
                                        }
                                        count++;
                                        from = next + style.text.length();
                                    }
                                }
                            }
                        }
                    }
                    pub_imsdk_textview.setText(ss);
                } else {
                    pub_imsdk_textview.setText(message.msgWithBtnInfo.text);
                }
            } else {
                pub_imsdk_textview.setVisibility(View.GONE);
            }
        }
        //设置按钮
        contentLl.removeAllViewsInLayout();
        if (!ArrayUtils.isEmpty(message.msgWithBtnInfo.buttons)) {
            pub_imsdk_ll_question_info_line.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.VISIBLE);
            for (final QImMessage.BtnAct btnAct : message.msgWithBtnInfo.buttons) {
                // A separator goes before every button except the first, so n buttons produce n-1
                // vertical lines.
                if (contentLl.getChildCount() > 0) {
                    contentLl.addView(getLine(false));
                }
                TextView textView = getButton(btnAct.buttonText);
                if (!TextUtils.isEmpty(btnAct.textColor)) {
                    // The "#" prefix is written back into the BtnAct, so the model itself changes;
                    // the startsWith check stops a second call from adding another "#".
                    if (!btnAct.textColor.startsWith("#")) {
                        btnAct.textColor = "#" + btnAct.textColor;
                    }
                    textView.setTextColor(AdjustColorUtils.parseColor(btnAct.textColor));
                }
                if (btnAct.clickAct != null) {
                    // 拨打电话类型的动作以按钮文字作为号码
                    if(btnAct.clickAct.actType == 4) {
                        // This overwrites any phone already on the action, and it runs before the
                        // listener is built, so the tap handler receives the updated action.
                        btnAct.clickAct.phone = btnAct.buttonText;
                    }
                    // A listener is attached only when clickAct is non-null; buttons without an
                    // action do nothing when tapped.
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickActionUtils.dealAction(getContext(), btnAct.clickAct, 4);
                        }
                    });
                }
                contentLl.addView(textView);
            }
        } else {
            pub_imsdk_ll_question_info_line.setVisibility(View.GONE);
            contentLl.setVisibility(View.GONE);
        }
        // The hint text is set whether or not the view is shown.
        if (!TextUtils.isEmpty(message.hint)) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
        hintText.setText(message.hint);
        
        // The time view is shown only when showTime equals 1, but its text is always rebuilt from
        // send_time.
        timeHintView.setVisibility(message.showTime == 1 ? View.VISIBLE : View.GONE);
        timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        // The callback captures this call's message. The new list is assigned on the background
        // thread, converted with toNewBean, and saved keyed by message.from.
        if (message.msgWithBtnInfo.resolveButtons != null) {
            mPraiseActionView.setVisibility(VISIBLE);
            mPraiseActionView.setData(message.msgWithBtnInfo.resolveButtons);
            mPraiseActionView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
                @Override
                public void onPraiseClick(final ArrayList<QImMessage.ResolveInfo> praiseBtns) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            message.msgWithBtnInfo.resolveButtons = praiseBtns;
                            Message bean = QImDBManager.toNewBean(message);
                            QImDBManager.saveOrUpdateMessage(message.from, bean);
                        }
                    });
                }
            });
        } else {
            mPraiseActionView.setVisibility(GONE);
        }
        
        // The title's bottom margin is 10dp when a body, buttons or praise bar follow, otherwise
        // 20dp. For example, a message with only a title gets 20dp.
        int bottomMargin = pub_imsdk_textview.getVisibility() == VISIBLE
                || contentLl.getVisibility() == VISIBLE
                || mPraiseActionView.getVisibility() == VISIBLE
                ? BitmapHelper.dip2px(10)
                : BitmapHelper.dip2px(20);
        // The margin is changed on the existing LayoutParams object and not re-applied with
        // setLayoutParams; a null params object is skipped.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pub_imsdk_textview_title.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = bottomMargin;
        }
        // The body margin ignores the title, which sits above it; only buttons or the praise bar
        // below shrink it to 10dp.
        bottomMargin = contentLl.getVisibility() == VISIBLE
                || mPraiseActionView.getVisibility() == VISIBLE
                ? BitmapHelper.dip2px(10)
                : BitmapHelper.dip2px(20);
        lp = (LinearLayout.LayoutParams) pub_imsdk_textview.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = bottomMargin;
        }
    }
    
    /**
     * 设置标题特定文本样式
     */
    private SpannableString setTitleStyle(SpannableString ss, final int start, final QImMessage.TitleStyle style) {
        // Styles one match starting at start; the range length is the style's own text length.
        return setTitleStyle(ss, start, style, style.text);
    }

    private SpannableString setTitleStyle(SpannableString ss, final int start, final QImMessage.TitleStyle style, final String text) {
        // The range runs from start to start plus the length of the given text, for example start
        // 4 with text "ab" gives [4,6).
        final int end = start + text.length();
        // Only StyleSpan (bold/italic) is cleared first. Colour, size and line spans from earlier
        // styles stay in the range.
        clearStyleSpan(ss, start, end);
        if (!TextUtils.isEmpty(style.color)) {
            if (!style.color.startsWith("#")) {
                // Colour strings get a "#" prefix stored back into the style object before
                // parsing.
                style.color = "#" + style.color;
            }
            ss.setSpan(new ForegroundColorSpan(AdjustColorUtils.parseColor(style.color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(style.bgcolor)) {
            if (!style.bgcolor.startsWith("#")) {
                style.bgcolor = "#" + style.bgcolor;
            }
            ss.setSpan(new BackgroundColorSpan(AdjustColorUtils.parseColor(style.bgcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.fontsize > 0) {
            // Font size is absolute and, with the second argument true, measured in dip.
            ss.setSpan(new AbsoluteSizeSpan(style.fontsize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.midline) {
            ss.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // When midline is false, a span whose draw hook turns strike-through off is added over
            // the range.
            ss.setSpan(new StrikethroughSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setStrikeThruText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.underline) {
            ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The same pattern disables underline on the range when underline is false.
            ss.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A positive subscript value lowers the text, a negative one raises it, and zero adds
        // neither span.
        if (style.subscript > 0) {
            ss.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.subscript < 0) {
            ss.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
   
    /**
     * 设置内容特定文本样式
     */
    private SpannableString setTextStyle(SpannableString ss, final int start, final QImMessage.TextStyle style) {
        // Body counterpart of the title helper: styles the match of style.text that starts at
        // start.
        return setTextStyle(ss, start, style, style.text);
    }

    private SpannableString setTextStyle(SpannableString ss, final int start, final QImMessage.TextStyle style, final String text) {
        // Same span order and the same "#" write-back as setTitleStyle, applied to a TextStyle.
        final int end = start + text.length();
        clearStyleSpan(ss, start, end);
        if (!TextUtils.isEmpty(style.color)) {
            if (!style.color.startsWith("#")) {
                style.color = "#" + style.color;
            }
            ss.setSpan(new ForegroundColorSpan(AdjustColorUtils.parseColor(style.color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(style.bgcolor)) {
            if (!style.bgcolor.startsWith("#")) {
                style.bgcolor = "#" + style.bgcolor;
            }
            ss.setSpan(new BackgroundColorSpan(AdjustColorUtils.parseColor(style.bgcolor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.fontsize > 0) {
            ss.setSpan(new AbsoluteSizeSpan(style.fontsize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.midline) {
            ss.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new StrikethroughSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setStrikeThruText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.underline ) {
            ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.subscript > 0) {
            ss.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.subscript < 0) {
            ss.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

   /**
    * 清除指定区间文本样式
    */
   private void clearStyleSpan(SpannableString ss, int start, int end) {
       // An empty or reversed range is a no-op.
       if (start >= end) {
           return;
       }
       // Each bold/italic span overlapping the range is removed, and the parts outside the range
       // are re-added with the old style and flags. Example: bold on [0,10) and a range of [3,5)
       // leave bold on [0,3) and [5,10).
       StyleSpan[] oldSpans = ss.getSpans(start, end, StyleSpan.class);
       for (StyleSpan styleSpan : oldSpans) {
           int spanStart = ss.getSpanStart(styleSpan);
           int spanEnd = ss.getSpanEnd(styleSpan);
           int flags = ss.getSpanFlags(styleSpan);
           ss.removeSpan(styleSpan);
           if (spanStart < start) {
               ss.setSpan(new StyleSpan(styleSpan.getStyle()), spanStart, start, flags);
           }
           if (spanEnd > end) {
               ss.setSpan(new StyleSpan(styleSpan.getStyle()), end, spanEnd, flags);
           }
       }
   }

    /**
     * 获取按钮块
     */
    private TextView getButton(String text) {
        // Each button gets weight 1, so contentLl splits its space among them. Text is one line,
        // centred and cut with an ellipsis.
        TextView button = new TextView(getContext());
        button.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        button.setLayoutParams(lp);
        button.setPadding(BitmapHelper.px(5f), BitmapHelper.px(5f), BitmapHelper.px(5f), BitmapHelper.px(5f));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The default colour is a state-list selector; setData replaces it when the BtnAct has its
        // own textColor.
        button.setTextColor(getResources().getColorStateList(R.color.pub_imsdk_list_text_blue_selector));
        button.setLines(1);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setGravity(Gravity.CENTER);
        return button;
    }
    
    /**
     * 获取线条
     */
    private View getLine(boolean horizontal) {
        // A horizontal line is full width and px(0.4f) tall; a vertical one is px(0.4f) wide and
        // full height. setData only asks for vertical lines.
        View line = new View(getContext());
        if (horizontal) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, BitmapHelper.px(0.4f));
            line.setLayoutParams(lp);
        }else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BitmapHelper.px(0.4f), LayoutParams.MATCH_PARENT);
            line.setLayoutParams(lp);
        }
        line.setBackgroundColor(getResources().getColor(R.color.pub_fw_common_gray));
        return line;
    }
}
