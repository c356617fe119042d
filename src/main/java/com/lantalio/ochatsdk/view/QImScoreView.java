/*
 * Draws a chat message that holds a five-star rating card and records which star the user picked
 * back into that message. The constructor inflates the layout and wires the stars and the submit
 * button, and it requires the host context to be a QImChatRoomActivity. setData reads the saved
 * score from message.scoreInfo and repaints the stars, the description and the submit button to
 * match. onClick changes the score when a star is tapped and writes the new value to
 * message.scoreInfo.selected, so a later setData with the same message shows the same pick.
 * Submitting runs the chosen level's click action and resets the card to zero.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对话内容是评分卡片的view
 */
public class QImScoreView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the constructor's context; the body reads it for assets and the activity cast, and
     * otherwise calls getContext().
     */
    private Context mContext;
    private TextView tvTitle, tvCSDes, btnSubmitGrade;
    private TextView tvStar1, tvStar2, tvStar3, tvStar4, tvStar5;

    /**
     * Rating levels from the message, in star order: entry i holds the text and click action for
     * star i + 1.
     */
    private ArrayList<QImMessage.LevelInfo> comments;
    /**
     * Number of lit stars: 0 means nothing is picked, and 1 to 5 is the picked star. setData and
     * onClick both set it, and it picks both the level entry and the colours.
     */
    private int score = 0;
    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView  nickname;

    /**
     * setData never writes this view, so any name it shows comes from the caller or the layout.
     */
    public TextView getNickname() {
        return nickname;
    }

    private String actualSid;
    private String sid;
    private HttpRequestHelper httpRequestHelper;

    /**
     * The message whose scoreInfo.selected is overwritten on every star tap and on submit. It is
     * set only in setData, so taps before that call have no message to write to.
     */
    private QImMessage message;

    public QImScoreView(final Context context) {
        super(context);
        this.mContext = context;
        this.setOrientation(VERTICAL);
        this.setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(5),
                QImBitmapHelper.px(10), QImBitmapHelper.px(5));
        // Inflation has to come first: every findViewById below looks up children of this layout,
        // and those lookups return null before it.
        inflate(context, R.layout.pub_imsdk_layout_score_view, this);

        btnSubmitGrade = (TextView) findViewById(R.id.pub_imsdk_submit_grade);
        // The button stays disabled until a star is tapped or setData loads a saved score from 1
        // to 5, so a fresh card cannot submit with score 0.
        btnSubmitGrade.setEnabled(false);
        tvStar1 = (TextView) findViewById(R.id.pub_imsdk_star1);
        tvStar2 = (TextView) findViewById(R.id.pub_imsdk_star2);
        tvStar3 = (TextView) findViewById(R.id.pub_imsdk_star3);
        tvStar4 = (TextView) findViewById(R.id.pub_imsdk_star4);
        tvStar5 = (TextView) findViewById(R.id.pub_imsdk_star5);
        tvCSDes = (TextView) findViewById(R.id.pub_imsdk_cs_des);
        tvTitle = (TextView) findViewById(R.id.pub_imsdk_score_title);
        headPortraitView = (RoundedImageView) findViewById(R.id.pub_imsdk_head_portraits);
        // The radius goes through dip2px for density scaling, but the border width is passed as
        // the raw constant.
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) findViewById(R.id.pub_imsdk_time_indicator);
        nickname = (TextView) findViewById(R.id.pub_imsdk_nick_name);
        tvStar1.setOnClickListener(this);
        tvStar2.setOnClickListener(this);
        tvStar3.setOnClickListener(this);
        tvStar4.setOnClickListener(this);
        tvStar5.setOnClickListener(this);
        // All five star TextViews share one typeface built from the iconfont.ttf asset.
        Typeface mTypeface = Typeface
                .createFromAsset(mContext.getAssets(), "iconfont.ttf");
        tvStar1.setTypeface(mTypeface);
        tvStar2.setTypeface(mTypeface);
        tvStar3.setTypeface(mTypeface);
        tvStar4.setTypeface(mTypeface);
        tvStar5.setTypeface(mTypeface);

        // The cast makes QImChatRoomActivity a precondition: any other Context throws
        // ClassCastException while the view is being built.
        httpRequestHelper = new HttpRequestHelper(mContext, ((QImChatRoomActivity) mContext).getV4FragmentManager());
        sid = ((QImChatRoomActivity) mContext).getSid();
        btnSubmitGrade.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // score is 1-based, so level score - 1 holds its action. For example, score 4 with
                // five levels runs comments.get(3).clickAct. The size check skips the action when
                // the list has fewer entries than the score.
                if (comments != null && comments.size() >= score) {
                    ClickActionUtils.dealAction(getContext(),comments.get(score-1).clickAct,4);
                }
                // After the action, the card goes back to the same look as setData's case 0:
                // button disabled, description hidden and all stars grey.
                btnSubmitGrade.setEnabled(false);
                btnSubmitGrade.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                tvCSDes.setVisibility(View.INVISIBLE);
                tvStar1.setTextColor(getContext().getResources().getColor(
                        R.color.pub_imsdk_score_grey));
                tvStar2.setTextColor(getContext().getResources().getColor(
                        R.color.pub_imsdk_score_grey));
                tvStar3.setTextColor(getContext().getResources().getColor(
                        R.color.pub_imsdk_score_grey));
                tvStar4.setTextColor(getContext().getResources().getColor(
                        R.color.pub_imsdk_score_grey));
                tvStar5.setTextColor(getContext().getResources().getColor(
                        R.color.pub_imsdk_score_grey));
                // Setting the message back to 0 means that when the card is bound again, setData
                // shows it unrated.
                message.scoreInfo.selected = 0;
            }
        });

    }

    /**
     * Binds one message to this possibly reused view. When scoreInfo is null, title, comments,
     * score and the message field keep the values from the previous call.
     */
    public void setData(QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> sessionMembers) {
        if (message != null) {
            if (message.scoreInfo != null) {
                tvTitle.setText(message.scoreInfo.title);
                comments = message.scoreInfo.level;
                actualSid = message.scoreInfo.sid;
                // The saved selection is trusted as 0 to 5. Any other value goes to the default
                // branch, which leaves colours and the button as they were.
                score = message.scoreInfo.selected;
                this.message = message;
            }
            // 已经评价过的消息的处理
            switch (score) {
                // Zero means no saved choice: greys every star, hides the description and disables
                // submit.
                case 0:// 初始状态
                    btnSubmitGrade.setEnabled(false);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                    tvCSDes.setVisibility(View.INVISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar2.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar3.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar4.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar5.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    break;
                // Cases 1 to 5 follow one pattern: the first N stars are green, the rest are grey,
                // submit is enabled, and the description shows level N - 1.
                case 1:
                    btnSubmitGrade.setEnabled(true);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_titlebar_background_color));
                    tvCSDes.setVisibility(View.VISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                    tvStar2.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                    tvStar3.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                    tvStar4.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                    tvStar5.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_score_grey));
                    // With score 1 this reads comments.get(0). If the list is null or too short,
                    // the description text stays as it was.
                    if (comments != null && comments.size() >= score) {
                        tvCSDes.setText(comments.get(score - 1).text);
                    }
                    break;
                case 2:
                    btnSubmitGrade.setEnabled(true);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_titlebar_background_color));
                    tvCSDes.setVisibility(View.VISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar2.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar3.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar4.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar5.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    if (comments != null && comments.size() >= score) {
                        tvCSDes.setText(comments.get(score - 1).text);
                    }
                    break;
                // Example for score 3: stars 1 to 3 are green, stars 4 and 5 are grey, and the
                // description shows comments.get(2).text.
                case 3:
                    btnSubmitGrade.setEnabled(true);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_titlebar_background_color));
                    tvCSDes.setVisibility(View.VISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar2.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar3.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar4.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    tvStar5.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    if (comments != null && comments.size() >= score) {
                        tvCSDes.setText(comments.get(score - 1).text);
                    }
                    break;
                case 4:
                    btnSubmitGrade.setEnabled(true);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_titlebar_background_color));
                    tvCSDes.setVisibility(View.VISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar2.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar3.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar4.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar5.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_score_grey));
                    if (comments != null && comments.size() >= score) {
                        tvCSDes.setText(comments.get(score - 1).text);
                    }
                    break;
                case 5:
                    btnSubmitGrade.setEnabled(true);
                    btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_titlebar_background_color));
                    tvCSDes.setVisibility(View.VISIBLE);
                    tvStar1.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar2.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar3.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar4.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    tvStar5.setTextColor(getContext().getResources().getColor(
                            R.color.pub_imsdk_1CBA9C_green));
                    if (comments != null && comments.size() >= score) {
                        tvCSDes.setText(comments.get(score - 1).text);
                    }
                    break;
                default:
                    break;
            }
            if (sessionMembers != null) {
                QImGetSessionInfoResult.QImSessionMember member = sessionMembers.get(message.from);
            }
            // A stored picture wins, then the member's image, else the default portrait.
            ImageUtils.renderImage(headPortraitView, message.from, sessionMembers);
            // The hint line is gone when message.hint is null or empty, and visible with its text
            // otherwise.
            hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE: VISIBLE);
            hintText.setText(message.hint);
            // The timestamp row appears only when showTime is exactly 1. Its text is still set
            // from send_time while the row is hidden.
            timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
            timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));
        }
    }

    /**
     * Handles taps on the five stars only, since the submit button has its own listener. The
     * shared steps run first, and then the tapped star decides the colours, the description and
     * the score.
     */
    @Override
    public void onClick(View v) {
        // Any star tap turns the description green and enables submit, including a second tap on
        // the star that is already picked.
        tvCSDes.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
        tvCSDes.setVisibility(View.VISIBLE);
        btnSubmitGrade.setEnabled(true);
        btnSubmitGrade.setTextColor(getContext().getResources().getColor(
                R.color.pub_imsdk_titlebar_background_color));
        if (v == tvStar1) {
            tvStar1.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar2.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar3.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar4.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar5.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            // Each branch checks the list length against its fixed index before reading, so a
            // short level list leaves the earlier description text in place.
            if (comments != null && comments.size() > 0) {
                tvCSDes.setText(comments.get(0).text);
            }
            score = 1;
            // Writing to the message as well as the field keeps the pick when the view is rebound.
            // It depends on setData having set message first.
            message.scoreInfo.selected = 1;
        } else if (v == tvStar2) {
            tvStar1.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar2.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar3.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar4.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar5.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            if (comments != null && comments.size() > 1) {
                tvCSDes.setText(comments.get(1).text);
            }
            score = 2;
            message.scoreInfo.selected = 2;
        } else if (v == tvStar3) {
            tvStar1.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar2.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar3.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar4.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            tvStar5.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            if (comments != null && comments.size() > 2) {
                tvCSDes.setText(comments.get(2).text);
            }
            score = 3;
            message.scoreInfo.selected = 3;
        } else if (v == tvStar4) {
            tvStar1.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar2.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar3.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar4.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar5.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_score_grey));
            if (comments != null && comments.size() > 3) {
                tvCSDes.setText(comments.get(3).text);
            }
            // The fourth and fifth branches write the message before the field, unlike the first
            // three, and the end state is the same.
            message.scoreInfo.selected = 4;
            score = 4;
        } else if (v == tvStar5) {
            tvStar1.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar2.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar3.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar4.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            tvStar5.setTextColor(getContext().getResources().getColor(
                    R.color.pub_imsdk_1CBA9C_green));
            if (comments != null && comments.size() > 4) {
                tvCSDes.setText(comments.get(4).text);
            }
            message.scoreInfo.selected = 5;
            score = 5;
        }

    }
}
