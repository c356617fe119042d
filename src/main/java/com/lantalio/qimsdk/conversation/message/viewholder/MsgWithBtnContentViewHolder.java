/*
 * Renders a message whose msgInfo JSON holds either an HTML body or a styled title and text, plus
 * optional question items, a row of buttons and resolve buttons. onBind first hides every section,
 * then parses msgInfo with Gson into MsgWithBtnInfo and reveals only the sections that have data.
 * Title and text style lists are turned into spans by the apply*Style methods. Each of these first
 * calls removeStyleSpans, so a later style replaces the bold or italic of an earlier one on the
 * same range. Question items and buttons pass their clickAct to ClickActionUtils on click. A
 * praise click writes the new state back into msgInfo and saves the message on a background
 * thread.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.htmlparser.HtmlSpanner;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.common.BackgroundExecutor;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.views.QPraiseActionView;
import com.lantalio.qimsdk.utils.AdjustColorUtils;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.views.LinkMovementClickMethod;
import com.lantalio.qimsdk.views.image.QImBitmapHelper;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The views are found once in the constructor and reused on every bind.
 * NormalMessageContentViewHolder.onBind(data, position) calls onBind(UiMessage) after it has set
 * the avatar.
 */
public class MsgWithBtnContentViewHolder extends NormalMessageContentViewHolder {

    private LinearLayout buttonContainer;
    private View buttonDividerLine;
    private TextView titleView;
    private TextView textView;
    private TextView htmlTextView;
    private View titleLine;
    private QPraiseActionView praiseView;
    private LinearLayout richQuestionArea;
    private View questionDivider;
    private TextView questionTitleView;

    /**
     * onBind calls setVisibility on every one of these views without a null check, so each id has
     * to exist in itemView; a missing one throws inside the base class's try block. Title and text
     * start at 16dp, so a style's fontsize takes effect only through an AbsoluteSizeSpan.
     */
    public MsgWithBtnContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        buttonContainer = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_ll_question_info_new);
        buttonDividerLine = itemView.findViewById(R.id.pub_imsdk_ll_question_info_line_new);
        titleLine = itemView.findViewById(R.id.pub_imsdk_textview_title_line_new);
        htmlTextView = (TextView) itemView.findViewById(R.id.pub_imsdk_textview_html_new);
        titleView = (TextView) itemView.findViewById(R.id.pub_imsdk_textview_title_new);
        textView = (TextView) itemView.findViewById(R.id.pub_imsdk_textview_new);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // 满意度
        praiseView = (QPraiseActionView) itemView.findViewById(R.id.pub_imsdk_prise_view_new);

        richQuestionArea = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_rich_question_area_new);
        questionDivider = itemView.findViewById(R.id.pub_imsdk_qarea_devider_new);
        questionTitleView = (TextView) itemView.findViewById(R.id.pub_imsdk_question_title_new);
    }

    @Override
    protected void onBind(final UiMessage message) {
        // Holders are recycled, so these views are hidden before parsing. If msgInfo is empty
        // or parses to null, the bind stops here and they all stay hidden.
        titleView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        titleLine.setVisibility(View.GONE);
        htmlTextView.setVisibility(View.GONE);
        questionDivider.setVisibility(View.GONE);
        questionTitleView.setVisibility(View.GONE);
        richQuestionArea.setVisibility(View.GONE);
        buttonDividerLine.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.GONE);
        praiseView.setVisibility(View.GONE);

        if (message == null || TextUtils.isEmpty(message.msgInfo)) {
            return;
        }
        // Gson throws on malformed JSON. The exception reaches
        // NormalMessageContentViewHolder.onBind, which prints it, so every section stays hidden.
        final UiMessage.MsgWithBtnInfo info = JsonUtils.getGson().fromJson(message.msgInfo,
                UiMessage.MsgWithBtnInfo.class);
        if (info == null) {
            return;
        }

        // A non-empty jsText takes priority: only the HTML view is shown, and title and text are
        // ignored even when present. The question, button and praise sections below are filled in
        // both cases.
        if( !TextUtils.isEmpty(info.jsText) ) {
            titleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            htmlTextView.setVisibility(View.VISIBLE);

            // A new HtmlSpanner is created on every bind for this TextView. Setting the movement
            // method lets touches reach clickable spans in the parsed result.
            HtmlSpanner htmlSpanner = new HtmlSpanner(htmlTextView);
            htmlTextView.setText(htmlSpanner.fromHtml(info.jsText));
            htmlTextView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            htmlTextView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(info.title)) {
                titleView.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
                // Styles are applied in list order. Each one removes the StyleSpans it overlaps
                // before adding its own, so for bold and italic the last matching style wins.
                // Color, size, strike, underline and script spans are added on top without
                // removing earlier ones.
                if (info.titleStyles != null) {
                    ArrayList<UiMessage.TitleStyle> titleStyles = info.titleStyles;
                    SpannableString ss = new SpannableString(info.title);
                    for (int i = 0; i < titleStyles.size(); i++) {
                        UiMessage.TitleStyle style = titleStyles.get(i);
                        // An entry with empty text is skipped even when isAll is set, although the
                        // isAll branch styles info.title and not style.text.
                        if (TextUtils.isEmpty(style.text)) {
                            continue;
                        }
                        // isAll counts only for the first entry. At any later position an isAll
                        // entry goes to the index or every-occurrence branch and uses its own
                        // text.
                        if (i == 0 && style.isAll) {
                            // 这个样式应施用于整个文字
                            ss = applyTitleStyleForText(ss, 0, style, info.title);
                        } else if (style.index >= 0) { // 这个样式施用于某一行文字的indexof 条件index
                            // Counts non-overlapping matches of style.text from the left and
                            // styles only the match whose zero-based count equals style.index.
                            // Example: title "a-b-a-b", text "b", index 1: matches at 2 (count 0)
                            // and 6 (count 1), so chars 6 to 7 are styled. An index past the last
                            // match styles nothing.
                            int offset = 0;
                            int index = 0;
                            int start;
                            while ((start = info.title.indexOf(style.text, offset)) != -1) {
                                if (style.index == index) {
                                    ss = applyTitleStyle(ss, start, style);
                                    break;
                                }
                                // Moving past the whole match keeps matches non-overlapping: in
                                // "aaa" with text "aa", only position 0 is found.
                                offset = start + style.text.length();
                                index++;
                            }
                        } else { // 这个样式施用于某一行文字的所有你给定的text
                            // A negative index means every non-overlapping match of style.text
                            // gets the style.
                            int offset = 0;
                            int start;
                            while ((start = info.title.indexOf(style.text, offset)) != -1) {
                                ss = applyTitleStyle(ss, start, style);
                                offset = start + style.text.length();
                            }
                        }
                    }
                    titleView.setText(ss);
                } else {
                    titleView.setText(info.title);
                }
            } else {
                titleLine.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            // Follows the title logic with TextStyle entries and applyTextStyle. The same isAll,
            // index and every-occurrence rules choose the ranges.
            if (!TextUtils.isEmpty(info.text)) {
                textView.setVisibility(View.VISIBLE);
                if (info.textStyles != null) {
                    ArrayList<UiMessage.TextStyle> textStyles = info.textStyles;
                    SpannableString ss = new SpannableString(info.text);
                    for (int i = 0; i < textStyles.size(); i++) {
                        UiMessage.TextStyle style = textStyles.get(i);
                        if (TextUtils.isEmpty(style.text))
                            continue;
                        if (i == 0 && style.isAll) {
                            ss = applyTextStyleForText(ss, 0, style, info.text);
                        } else if (style.index >= 0) {
                            int offset = 0;
                            int index = 0;
                            int start;
                            while ((start = info.text.indexOf(style.text, offset)) != -1) {
                                if (style.index == index) {
                                    ss = applyTextStyle(ss, start, style);
                                    break;
                                }
                                offset = start + style.text.length();
                                index++;
                            }
                        } else {
                            int offset = 0;
                            int start;
                            while ((start = info.text.indexOf(style.text, offset)) != -1) {
                                ss = applyTextStyle(ss, start, style);
                                offset = start + style.text.length();
                            }
                        }
                    }
                    textView.setText(ss);
                } else {
                    textView.setText(info.text);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // Shown only when qInfo has at least one item. The title view is then made visible even if
        // qInfo.title is empty.
        if (info.qInfo == null || ArrayUtils.isEmpty(info.qInfo.qList)) {
            questionDivider.setVisibility(View.GONE);
            questionTitleView.setVisibility(View.GONE);
            richQuestionArea.setVisibility(View.GONE);
        } else {
            questionDivider.setVisibility(View.VISIBLE);
            questionTitleView.setVisibility(View.VISIBLE);
            richQuestionArea.setVisibility(View.VISIBLE);

            // Cleared first because a recycled holder would otherwise still show the previous
            // message's items next to the new ones.
            richQuestionArea.removeAllViews();
            questionTitleView.setText(info.qInfo.title);
            for (int i = 0; i < info.qInfo.qList.size(); i++) {
                final UiMessage.QuestionItem item = info.qInfo.qList.get(i);

                TextView tv = createQuestionView(item.itemText);
                // For actType 4, the item text is copied into clickAct.phone at bind time. This
                // changes only the parsed info, but a later praise click serializes info, so the
                // copied value is then stored in msgInfo.
                if (item.clickAct != null) {
                    if (item.clickAct.actType == 4) {
                        item.clickAct.phone = item.itemText;
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickActionUtils.dealAction(mActivity, item.clickAct,
                                    MessageCreateby.FromMessageClick.value(), item.itemText);
                        }
                    });
                }
                // Each item gets a 5dp top margin. Every item except the last also gets 5dp at the
                // bottom, so neighbours are 10dp apart and the last has no bottom margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if( i == info.qInfo.qList.size()-1 ) {
                    lp.setMargins(0, QImBitmapHelper.dip2px(5), 0, 0);
                } else {
                    lp.setMargins(0, QImBitmapHelper.dip2px(5), 0, QImBitmapHelper.dip2px(5));
                }
                richQuestionArea.addView(tv, lp);
            }
        }

        buttonContainer.removeAllViewsInLayout();// 刷新列表，防止重复添加
        if (ArrayUtils.isEmpty(info.buttons)) {
            buttonDividerLine.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.GONE);
        } else {
            buttonDividerLine.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < info.buttons.size(); i++) {
                final UiMessage.BtnAct act = info.buttons.get(i);

                // A divider goes before every button except the first, so n buttons get n-1
                // dividers. createDivider(false) gives each one a thin width and full height.
                if (buttonContainer.getChildCount() > 0) {
                    buttonContainer.addView(createDivider(false));
                }
                TextView tv = createStyledButton(act.buttonText);
                // A color with no leading '#' gets one prepended before parsing, for example
                // "ff0000" becomes "#ff0000". The prefixed value is written back into act.
                if( !TextUtils.isEmpty(act.textColor) ) {
                    if( !act.textColor.startsWith("#") ) {
                        act.textColor = "#" + act.textColor;
                    }
                    tv.setTextColor(AdjustColorUtils.parseColor(act.textColor));
                }
                // As with question items, actType 4 puts the button text into clickAct.phone, so
                // the action receives the label shown on the button.
                if (act.clickAct != null) {
                    if (act.clickAct.actType == 4) {
                        act.clickAct.phone = act.buttonText;
                    }
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickActionUtils.dealAction(mActivity, act.clickAct,
                                    MessageCreateby.FromMessageClick.value(), act.buttonText);
                        }
                    });
                }

                buttonContainer.addView(tv);
            }
        }

        // Any non-null resolveButtons shows the praise view, even an empty list.
        if (info.resolveButtons != null) {
            praiseView.setVisibility(View.VISIBLE);
            praiseView.setData(info.resolveButtons);
            praiseView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
                @Override
                public void onPraiseClick(final ArrayList<UiMessage.ResolveInfo> list) {
                    // Off the UI thread, the click stores the chosen list in the info captured at
                    // bind time and reserializes the whole info into message.msgInfo. It then
                    // saves the message, so the next bind of this message parses the chosen state.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            info.resolveButtons = list;
                            message.msgInfo = JsonUtils.getGson().toJson(info);
                            IMDatabaseManager.getInstance()
                                    .UpdateCustomizeStateMessage(message, false);
                        }
                    });
                }
            });
        } else {
            praiseView.setVisibility(View.GONE);
        }

        // The title's bottom margin is 10dp when text, buttons or praise are visible below it,
        // otherwise 20dp. The text's margin is 10dp when buttons or praise are visible, otherwise
        // 20dp. The question area is not counted. Example: title, text and no buttons or praise
        // gives a title margin of 10dp and a text margin of 20dp.
        int paddingBottom = 20;
        if (textView.getVisibility() == View.VISIBLE
                || buttonContainer.getVisibility() == View.VISIBLE
                || praiseView.getVisibility() == View.VISIBLE) {
            paddingBottom = 10;
        }
        // getLayoutParams returns the view's own params object, so the margin is changed in place.
        // The cast requires the parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = BitmapHelper.dip2px(paddingBottom);
        }

        paddingBottom = 20;
        if (buttonContainer.getVisibility() == View.VISIBLE
                || praiseView.getVisibility() == View.VISIBLE) {
            paddingBottom = 10;
        }

        lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = BitmapHelper.dip2px(paddingBottom);
        }
    }

    /**
     * Styles exactly style.text.length() chars from start. Callers get start from indexOf on the
     * same string, so the range fits.
     */
    private SpannableString applyTitleStyle(SpannableString ss, int start, UiMessage.TitleStyle style) {
        return applyTitleStyleForText(ss, start, style, style.text);
    }

    /**
     * Applies one style to the range [start, start + text.length()) and returns the same ss after
     * changing it. Strikethrough and underline always get a span. When a flag is off, an anonymous
     * subclass clears the effect in updateDrawState, so false sets the effect off for the range
     * instead of leaving it unset.
     */
    private SpannableString applyTitleStyleForText(SpannableString ss, int start, UiMessage.TitleStyle style,
                                                   String text) {
        int end = start + text.length();

        // Clears bold and italic in the range before any new StyleSpan is added, so this style's
        // bold and italic settings replace the earlier ones there.
        removeStyleSpans(ss, start, end);

        // The '#' is written back into style.color. When the every-occurrence loop calls again
        // with the same style, the prefix is already there and is not added twice.
        if (!TextUtils.isEmpty(style.color)) {
            if( !style.color.startsWith("#") ) {
                style.color = "#" + style.color;
            }
            ss.setSpan(new ForegroundColorSpan(AdjustColorUtils.parseColor(style.color)), start,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(style.bgcolor)) {
            if( !style.bgcolor.startsWith("#") ) {
                style.bgcolor = "#" + style.bgcolor;
            }
            ss.setSpan(new BackgroundColorSpan(AdjustColorUtils.parseColor(style.bgcolor)), start,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The true argument makes fontsize a dip value. Zero or a negative value adds no size
        // span.
        if (style.fontsize > 0) {
            ss.setSpan(new AbsoluteSizeSpan(style.fontsize, true), start,
                    end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.midline) {
            ss.setSpan(new StrikethroughSpan(), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new StrikethroughSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setStrikeThruText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.underline) {
            ss.setSpan(new UnderlineSpan(), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // subscript has three cases: positive lowers the text, negative raises it, and zero adds
        // no span.
        if (style.subscript > 0) {
            ss.setSpan(new SubscriptSpan(), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.subscript < 0) {
            ss.setSpan(new SuperscriptSpan(), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * Counterpart of applyTitleStyle for body text: styles style.text.length() chars from start.
     */
    private SpannableString applyTextStyle(SpannableString ss, int start, UiMessage.TextStyle style) {
        return applyTextStyleForText(ss, start, style, style.text);
    }

    /**
     * Same steps as applyTitleStyleForText, applied to a TextStyle. Color values are also written
     * back with the '#' added.
     */
    private SpannableString applyTextStyleForText(SpannableString ss, int start, UiMessage.TextStyle style,
                                                  String text) {
        int end = start + text.length();

        removeStyleSpans(ss, start, end);

        if (!TextUtils.isEmpty(style.color)) {
            if( !style.color.startsWith("#") ) {
                style.color = "#" + style.color;
            }
            ss.setSpan(new ForegroundColorSpan(AdjustColorUtils.parseColor(style.color)), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(style.bgcolor)) {
            if( !style.bgcolor.startsWith("#") ) {
                style.bgcolor = "#" + style.bgcolor;
            }
            ss.setSpan(new BackgroundColorSpan(AdjustColorUtils.parseColor(style.bgcolor)), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.fontsize > 0) {
            ss.setSpan(new AbsoluteSizeSpan(style.fontsize, true), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.bold) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.italic) {
            ss.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.midline) {
            ss.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new StrikethroughSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setStrikeThruText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.underline) {
            ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.subscript > 0) {
            ss.setSpan(new SubscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.subscript < 0) {
            ss.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Removes each StyleSpan overlapping [start, end) and adds back its parts outside that range
     * with the original flags, so text next to the range keeps its bold or italic. Example: bold
     * over 0 to 10 with range 3 to 6 becomes bold 0 to 3 and 6 to 10. An empty or reversed range
     * does nothing.
     */
    private void removeStyleSpans(SpannableString ss, int start, int end) {
        if (start >= end) {
            return;
        }

        StyleSpan[] spans = ss.getSpans(start, end,
                StyleSpan.class);
        for (StyleSpan span : spans) {
            int spanStart = ss.getSpanStart(span);
            int spanEnd = ss.getSpanEnd(span);
            int flags = ss.getSpanFlags(span);
            ss.removeSpan(span);
            if (spanStart < start) {
                ss.setSpan(new StyleSpan(span.getStyle()), spanStart, start, flags);
            }
            if (spanEnd > end) {
                ss.setSpan(new StyleSpan(span.getStyle()), end, spanEnd, flags);
            }
        }
    }

    /**
     * Creates a single-line, centered, end-ellipsized button label with weight 1 in its layout
     * params. Its default color comes from a color state list, which onBind replaces when
     * act.textColor is set.
     */
    private TextView createStyledButton(String text) {
        TextView btn = new TextView(mActivity);
        btn.setText(text);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        btn.setPadding(BitmapHelper.px(5), BitmapHelper.px(5), BitmapHelper.px(5),
                BitmapHelper.px(5));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btn.setTextColor(mActivity.getResources().getColorStateList(R.color.pub_imsdk_list_text_blue_selector));
        btn.setLines(1);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setGravity(Gravity.CENTER);
        return btn;
    }

    /**
     * true gives a full-width strip of thickness BitmapHelper.px(0.4f); false gives a full-height
     * strip of that width. The color comes from a resource.
     */
    private View createDivider(boolean horizotal) {
        View divider = new View(mActivity);
        if (horizotal) {
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    BitmapHelper.px(0.4f)));
        } else {
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    BitmapHelper.px(0.4f),
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        divider.setBackgroundColor(mActivity.getResources().getColor(R.color.pub_fw_common_gray));
        return divider;
    }

    /**
     * Creates a plain 14dp row in a fixed color. It is clickable only if onBind attaches a
     * listener for a non-null clickAct.
     */
    private TextView createQuestionView(String text) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(-16732217);
        return tv;
    }
}
