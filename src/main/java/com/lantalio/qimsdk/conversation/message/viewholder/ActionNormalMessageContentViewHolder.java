/*
 * Renders a message whose msgInfo JSON parses to an ActionInfo. It shows a body text (HTML from
 * jsText or structured items), a row of buttons split by thin dividers, and a praise view whose
 * choice is saved back into the message. onBind first clears everything a recycled holder may
 * still show, then rebuilds each part from the parsed info. A praise click reserializes the whole
 * info into data.msgInfo and updates the stored message on a background executor. The body's
 * bottom margin depends on whether buttons or praise are visible.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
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
import com.lantalio.qimsdk.ui.views.QActionItemView;
import com.lantalio.qimsdk.ui.views.QPraiseActionView;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.views.LinkMovementClickMethod;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionNormalMessageContentViewHolder extends NormalMessageContentViewHolder {

    // 此处分段
    private QActionItemView actionItemView;
    // 此处按钮
    private LinearLayout questionInfoContainer;
    // 此处点赞
    private QPraiseActionView praiseView;
    /**
     * Wrapper around the button container; it is made visible only when the message has buttons.
     */
    private final View questionInfoLayout;

    public ActionNormalMessageContentViewHolder(ConversationActivity context, RecyclerView.Adapter adapter, View bindView) {
        super(context, adapter, bindView);

        actionItemView = itemView.findViewById(R.id.pub_imsdk_textview_new);
        questionInfoContainer = itemView.findViewById(R.id.pub_imsdk_ll_question_info_new);
        praiseView = itemView.findViewById(R.id.pub_imsdk_prise_view_new);
        questionInfoLayout = itemView.findViewById(R.id.pub_imsdk_question_info_layout_new);
    }

    @Override
    protected void onBind(UiMessage data) {
        // Resets every part first, so no buttons, praise or text from the previous message
        // survive, even when one of the early returns below is taken.
        questionInfoContainer.removeAllViewsInLayout();
        questionInfoLayout.setVisibility(View.GONE);
        praiseView.setVisibility(View.GONE);
        actionItemView.setText("");

        if (data == null || TextUtils.isEmpty(data.msgInfo)) {
            return;
        }

        // Parsing uses the shared Gson instance; a message with neither items nor jsText stops
        // here, leaving all parts hidden and empty.
        UiMessage.ActionInfo info = JsonUtils.getGson().fromJson(data.msgInfo, UiMessage.ActionInfo.class);
        if (info == null || (ArrayUtils.isEmpty(info.items) && TextUtils.isEmpty(info.jsText))) {
            return;
        }

        List<UiMessage.BtnAct> btnActList = info.buttons;
        if (!ArrayUtils.isEmpty(btnActList)) {
            questionInfoLayout.setVisibility(View.VISIBLE);

            for (final UiMessage.BtnAct act : btnActList) {
                // A divider goes before every button except the first, so n buttons give n-1
                // dividers; three buttons lay out as button, divider, button, divider, button.
                if (questionInfoContainer.getChildCount() > 0) {
                    View divider = createDividerView(false);
                    questionInfoContainer.addView(divider);
                }
                TextView textView = createButtonView(act.buttonText);
                // For a message-click action, the button text is copied into the action's phone
                // field on the parsed object before the click handler is attached.
                if (act.clickAct != null && act.clickAct.actType == MessageCreateby.FromMessageClick.value()) {
                    act.clickAct.phone = act.buttonText;
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own act, so every button sends its own action
                        // and text.
                        ClickActionUtils.dealAction(mActivity, act.clickAct, MessageCreateby.FromMessageClick.value(),
                                act.buttonText);
                    }
                });
                questionInfoContainer.addView(textView);
            }
        } else {
            questionInfoLayout.setVisibility(View.GONE);
        }

        // Shown for every message that passed the checks above, whether or not resolveButtons has
        // entries.
        praiseView.setVisibility(View.VISIBLE);
        praiseView.setData(info.resolveButtons);
        praiseView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
            @Override
            public void onPraiseClick(final ArrayList<UiMessage.ResolveInfo> buttons) {
                // The write runs off the UI thread and changes the info and UiMessage captured in
                // this bind, so the new praise state goes into the same message object that is
                // shown.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        info.resolveButtons = buttons;
                        data.msgInfo = JsonUtils.getGson().toJson(info);
                        IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(data, false);
                    }
                });
            }
        });

        // jsText wins over items when both are present; the movement method makes links inside the
        // HTML clickable.
        if (!TextUtils.isEmpty(info.jsText)) {
            // html
            actionItemView.setText(new HtmlSpanner(actionItemView).fromHtml(info.jsText));
            actionItemView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            actionItemView.setActionData(info.items);
        }
        actionItemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The bottom margin is 10dp when buttons or praise are visible and 20dp otherwise,
        // converted to pixels.
        int marginBottom = BitmapHelper
                .dip2px(questionInfoLayout.getVisibility() == View.VISIBLE || praiseView.getVisibility() == View.VISIBLE
                        ? 10 : 20);
        LinearLayout.LayoutParams stateLayoutParams = (LinearLayout.LayoutParams) actionItemView.getLayoutParams();
        // Edits the existing params object in place; if the view has no params, the margin stays
        // unchanged.
        if (stateLayoutParams != null) {
            stateLayoutParams.bottomMargin = marginBottom;
        }
    }

    /**
     * Each button gets weight 1, so buttons share the row equally. Text is one centered line, cut
     * with an ellipsis at the end and colored by the blue selector for its pressed states.
     */
    private TextView createButtonView(String str) {
        TextView textView = new TextView(mActivity);
        textView.setText(str);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(lp);
        textView.setPadding(BitmapHelper.px(5), BitmapHelper.px(5), BitmapHelper.px(5), BitmapHelper.px(5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(mActivity.getResources().getColorStateList(R.color.pub_imsdk_list_text_blue_selector));
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * A vertical divider is a full-height strip BitmapHelper.px(0.5f) wide; a horizontal one is
     * full width with the same thickness. Only vertical ones are requested in this file.
     */
    private View createDividerView(boolean isHorizontal) {
        View dividerView = new View(mActivity);
        if (isHorizontal) {
            dividerView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, BitmapHelper.px(0.5f)));
        } else {
            dividerView.setLayoutParams(
                    new LinearLayout.LayoutParams(BitmapHelper.px(0.5f), LinearLayout.LayoutParams.FILL_PARENT));
        }
        dividerView.setBackgroundColor(mActivity.getResources().getColor(R.color.pub_imsdk_session_info_bg));
        return dividerView;
    }
}
