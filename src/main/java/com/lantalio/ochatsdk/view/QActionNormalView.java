/*
 * Chat-row view for messages that carry actionInfo. It inflates a layout with avatar, nickname,
 * time, hint text, an action text view, a row of buttons and a praise view, and setData fills all
 * of them from one message. The action text comes from jsText through HtmlSpanner when present,
 * otherwise from the item list through QActionItemView.setActionData. Buttons run click actions,
 * and the praise view saves updated resolve data. setData clears and rebuilds the buttons on each
 * call, so it can be called again with another message.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.views.LinkMovementClickMethod;

import android.content.Context;
import android.text.TextUtils;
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

public class QActionNormalView extends LinearLayout {

    /**
     * 头像
     */
    private RoundedImageView headPortraitView;
    /**
     * hint 内容
     */
    private TextView hintText;
    /**
     * 显示时间
     */
    private TextView timeHintView;

    /**
     * 附加信息
     */
    private QActionItemView itemView;


    private TextView nickNameView;

    public ImageView getHeadPortraitView() {

        return headPortraitView;
    }

    public View getActionViewLayout() {

        return itemView;
    }

    public TextView getNickName() {

        return nickNameView;
    }

    private LinearLayout contentLl;

    private QPraiseActionView mPraiseActionView;

    private final View mPubImsdkQuestionInfoLayout;


    public QActionNormalView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setPadding(QImBitmapHelper.px(10f), QImBitmapHelper.px(6f), QImBitmapHelper.px(10f), QImBitmapHelper.px(2f));
        inflate(context, R.layout.pub_imsdk_layout_msg_with_action_item, this);
        headPortraitView = (RoundedImageView) this.findViewById(R.id.pub_imsdk_head_portraits);
        // Avatar corners, border color and width come from shared constants.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) this.findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) this.findViewById(R.id.pub_imsdk_time_indicator);
        nickNameView = (TextView) this.findViewById(R.id.pub_imsdk_nick_name);
        itemView = (QActionItemView)this.findViewById(R.id.pub_imsdk_textview);
        contentLl = (LinearLayout) this.findViewById(R.id.pub_imsdk_ll_question_info);
        mPraiseActionView = (QPraiseActionView) this.findViewById(R.id.pub_imsdk_prise_view);
        mPubImsdkQuestionInfoLayout = this.findViewById(R.id.pub_imsdk_question_info_layout);
    }

    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> memberMap) {

        // A null message or actionInfo, or actionInfo with neither items nor jsText, returns and
        // leaves every child as an earlier call set it.
        if (message == null || message.actionInfo == null) return;

        if (ArrayUtils.isEmpty(message.actionInfo.items) &&
                TextUtils.isEmpty(message.actionInfo.jsText)) return;

        // With a null map the nickname is left untouched; with a map that lacks the sender it is
        // blanked.
        if (memberMap != null) {
            if (memberMap.get(message.from) != null) {

                ViewUtils.setOrGone(nickNameView, memberMap.get(message.from).name);

            } else {
                nickNameView.setText("");
            }
        }


        // A stored picture wins, then the member's image, else the default portrait.
        ImageUtils.renderImage(headPortraitView, message.from, memberMap);

        // Drops the buttons and dividers of an earlier setData before the new ones are added.
        contentLl.removeAllViewsInLayout();

        if (ArrayUtils.isEmpty(message.actionInfo.buttons)) {
            mPubImsdkQuestionInfoLayout.setVisibility(GONE);
        } else {
            mPubImsdkQuestionInfoLayout.setVisibility(VISIBLE);
            for (final QImMessage.BtnAct btnAct : message.actionInfo.buttons) {
                // A divider goes before every button but the first: three buttons give button,
                // line, button, line, button.
                if (contentLl.getChildCount() > 0) {
                    contentLl.addView(getLine(false));
                }

                TextView button = getButton(btnAct.buttonText);
                // actType 4: phone call, the button text is the number
                if (btnAct.clickAct != null &&
                        btnAct.clickAct.actType == 4) {
                    btnAct.clickAct.phone = btnAct.buttonText;
                }
                // The listener captures btnAct, so each button runs its own click action.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickActionUtils.dealAction(getContext(), btnAct.clickAct, 4);
                    }
                });
                contentLl.addView(button);
            }
        }

        // An empty hint hides the hint row; the text is set either way.
        hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
        hintText.setText(message.hint);

        // The time shows only when showTime is 1; its text is set either way.
        timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
        timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));

        if (message.actionInfo != null) {
            mPraiseActionView.setVisibility(VISIBLE);
            mPraiseActionView.setData(message.actionInfo.resolveButtons);
            // On a praise click the chosen resolve data is stored into the message, and the
            // message is converted and saved under the sender on a background thread, keeping
            // database work off the UI thread.
            mPraiseActionView.setOnPraiseClickListener(new QPraiseActionView.OnPraiseClickListener() {
                @Override
                public void onPraiseClick(final ArrayList<QImMessage.ResolveInfo> resolveInfos) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            message.actionInfo.resolveButtons = resolveInfos;
                            Message message2 = QImDBManager.toNewBean(message);
                            QImDBManager.saveOrUpdateMessage(message.from, message2);
                        }
                    });

                }
            });
            // jsText takes priority over items; it goes through HtmlSpanner with
            // LinkMovementClickMethod so its links respond to taps.
            if (!TextUtils.isEmpty(message.actionInfo.jsText)) {
                HtmlSpanner htmlSpanner = new HtmlSpanner(itemView);
                itemView.setText(htmlSpanner.fromHtml(message.actionInfo.jsText));
                itemView.setMovementMethod(LinkMovementClickMethod.getInstance());
            } else {
                itemView.setActionData(message.actionInfo.items);
            }

            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // The margin below the action text is 10 dp when buttons or the praise view appear
            // under it, otherwise 20 dp.
            int bottomMargin = BitmapHelper.dip2px(mPubImsdkQuestionInfoLayout.getVisibility() == VISIBLE || mPraiseActionView.getVisibility() == VISIBLE ? 10f : 20f);
            // The cast requires the action view's parent in the inflated layout to be a
            // LinearLayout; the margin is changed on the existing params object.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = bottomMargin;

            }
        } else {
            mPraiseActionView.setVisibility(GONE);
        }

    }

    private TextView getButton(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // Full width with weight 1, so buttons split a horizontal row equally.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        textView.setPadding(BitmapHelper.px(5f), BitmapHelper.px(5f), BitmapHelper.px(5f), BitmapHelper.px(5f));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        textView.setTextColor(getResources().getColorStateList(R.color.pub_imsdk_list_text_blue_selector));
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Divider 0.5 thick as converted by BitmapHelper.px: a full-width horizontal line, or a
     * full-height vertical one between side-by-side buttons; setData uses only the vertical form.
     */
    private View getLine(boolean isHorizontal) {
        View line = new View(getContext());
        if (isHorizontal) {
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.px(0.5f)));
        } else {
            line.setLayoutParams(new LinearLayout.LayoutParams(BitmapHelper.px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        line.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_session_info_bg));
        return line;
    }
}
