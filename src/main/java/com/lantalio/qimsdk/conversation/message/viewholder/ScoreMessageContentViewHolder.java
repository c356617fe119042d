/*
 * Renders a rating card from a message whose msgInfo JSON parses into UiMessage.ScoreInfo, with
 * five star views, a description line and a submit button. onBind parses that JSON and paints the
 * stars and description from its selected value. onClick handles both star taps and the submit
 * tap. The two methods share levelInfos, scoreInfo, message and selectedScore, so onClick relies
 * on onBind having already bound a message that parsed. Submitting writes the card back into the
 * message JSON with selected reset to 0, stores it through IMDatabaseManager, and dispatches the
 * click action of the chosen level.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.manager.IMDatabaseManager;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.views.FontIconTextView;

import java.util.ArrayList;

/**
 * Score评价消息卡片
 */

public class ScoreMessageContentViewHolder extends NormalMessageContentViewHolder implements View.OnClickListener {

    private FontIconTextView star1;
    private FontIconTextView star2;
    private FontIconTextView star3;
    private FontIconTextView star4;
    private FontIconTextView star5;
    private TextView description;
    private TextView submitButton;
    private TextView title;
    /**
     * Per-level entries indexed by score minus one: entry k-1 supplies the description text for
     * star k and, on submit, the click action to dispatch.
     */
    private ArrayList<UiMessage.LevelInfo> levelInfos;
    /**
     * Parsed card data; onClick updates its selected value, and submit serialises it back into
     * message.msgInfo.
     */
    private UiMessage.ScoreInfo scoreInfo;
    /**
     * Bound message whose msgInfo is overwritten and persisted on submit.
     */
    private UiMessage message;
    /**
     * 0 means no star chosen and 1 to 5 is the number of lit stars; after submit it still holds
     * the chosen score, even though scoreInfo.selected is reset to 0.
     */
    private int selectedScore = 0;

    /**
     * Looks up the six views and registers this holder as the click listener for all of them, so a
     * single onClick tells them apart by identity.
     */
    public ScoreMessageContentViewHolder(ConversationActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        submitButton = (TextView) itemView.findViewById(R.id.pub_imsdk_submit_grade_new);
        // Submit starts disabled and is only enabled once a star is chosen, either through a bind
        // with a non-zero selected value or through a star tap.
        submitButton.setEnabled(false);
        star1 = (FontIconTextView) itemView.findViewById(R.id.pub_imsdk_star1_new);
        star2 = (FontIconTextView) itemView.findViewById(R.id.pub_imsdk_star2_new);
        star3 = (FontIconTextView) itemView.findViewById(R.id.pub_imsdk_star3_new);
        star4 = (FontIconTextView) itemView.findViewById(R.id.pub_imsdk_star4_new);
        star5 = (FontIconTextView) itemView.findViewById(R.id.pub_imsdk_star5_new);
        description = (TextView) itemView.findViewById(R.id.pub_imsdk_cs_des_new);
        title = (TextView) itemView.findViewById(R.id.pub_imsdk_score_title_new);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onBind(UiMessage message) {
        // Returning early leaves the fields and views with whatever an earlier bind set on this
        // reused holder.
        if (message == null || TextUtils.isEmpty(message.msgInfo)) {
            return;
        }
        // A JSON null literal parses to null, which also stops binding below.
        UiMessage.ScoreInfo scoreInfo = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.ScoreInfo.class);
        if (scoreInfo == null) {
            return;
        }
        title.setText(scoreInfo.title);
        levelInfos = scoreInfo.level;
        selectedScore = scoreInfo.selected;
        this.message = message;
        this.scoreInfo = scoreInfo;
        title.setText(scoreInfo.title);
        levelInfos = scoreInfo.level;
        selectedScore = scoreInfo.selected;

        // Value n paints star1 through starn green and the rest grey, enables submit and shows the
        // description; 0 greys every star, hides the description and disables submit. For example,
        // selected 3 lights stars 1 to 3, greys 4 and 5, and shows levelInfos.get(2).text. A value
        // outside 0 to 5 matches no case, so colours from the previous bind stay.
        switch (selectedScore) {
            case 0:
                submitButton.setEnabled(false);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                description.setVisibility(View.INVISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                break;
            case 1:
                submitButton.setEnabled(true);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
                description.setVisibility(View.VISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                // selectedScore - 1 turns the 1-based score into a 0-based list index, so a score
                // of 1 reads levelInfos.get(0).
                if (levelInfos != null && levelInfos.size() > 0) {
                    description.setText(levelInfos.get(selectedScore - 1).text);
                }
                break;
            case 2:
                submitButton.setEnabled(true);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
                description.setVisibility(View.VISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                if (levelInfos != null && levelInfos.size() > 0) {
                    description.setText(levelInfos.get(selectedScore - 1).text);
                }
                break;
            case 3:
                submitButton.setEnabled(true);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
                description.setVisibility(View.VISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                if (levelInfos != null && levelInfos.size() > 0) {
                    description.setText(levelInfos.get(selectedScore - 1).text);
                }
                break;
            case 4:
                submitButton.setEnabled(true);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
                description.setVisibility(View.VISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
                if (levelInfos != null && levelInfos.size() > 0) {
                    description.setText(levelInfos.get(selectedScore - 1).text);
                }
                break;
            case 5:
                submitButton.setEnabled(true);
                submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
                description.setVisibility(View.VISIBLE);
                star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
                if (levelInfos != null && levelInfos.size() > 0) {
                    description.setText(levelInfos.get(selectedScore - 1).text);
                }
                break;
        }
    }

    /**
     * The lines before the branches run on every click, including submit, which then undoes them
     * by disabling the button and hiding the description.
     */
    @Override
    public void onClick(View v) {
        description.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
        description.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_titlebar_background_color));
        // Each star branch lights stars 1 through k, shows levelInfos.get(k-1).text when the list
        // has more than k-1 entries, and records k in both selectedScore and scoreInfo.selected.
        // If the list is shorter, the description keeps its previous text.
        if (v == star1) {
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            if (levelInfos != null && levelInfos.size() > 0) {
                description.setText(levelInfos.get(0).text);
            }
            selectedScore = 1;
            scoreInfo.selected = 1;
        } else if (v == star2) {
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            if (levelInfos != null && levelInfos.size() > 1) {
                description.setText(levelInfos.get(1).text);
            }
            selectedScore = 2;
            scoreInfo.selected = 2;
        } else if (v == star3) {
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            if (levelInfos != null && levelInfos.size() > 2) {
                description.setText(levelInfos.get(2).text);
            }
            selectedScore = 3;
            scoreInfo.selected = 3;
        } else if (v == star4) {
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            if (levelInfos != null && levelInfos.size() > 3) {
                description.setText(levelInfos.get(3).text);
            }
            scoreInfo.selected = 4;
            selectedScore = 4;
        } else if (v == star5) {
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_1CBA9C_green));
            if (levelInfos != null && levelInfos.size() > 4) {
                description.setText(levelInfos.get(4).text);
            }
            scoreInfo.selected = 5;
            selectedScore = 5;
        } else if (v == submitButton) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            description.setVisibility(View.INVISIBLE);
            star1.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star2.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star3.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star4.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            star5.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_score_grey));
            // Resetting selected before serialising means a later bind from the stored msgInfo
            // draws an empty card. selectedScore is left unchanged so it can pick the level's
            // action below.
            scoreInfo.selected = 0;
            // The updated JSON replaces msgInfo on the same UiMessage object before that object is
            // stored.
            message.msgInfo = JsonUtils.getGson().toJson(scoreInfo);
            IMDatabaseManager.getInstance().UpdateCustomizeStateMessage(message, false);
            // The action runs only when the list covers the chosen index and that entry is
            // non-null. For example, selectedScore 4 needs at least 4 entries and then uses
            // levelInfos.get(3).clickAct.
            if (levelInfos != null && levelInfos.size() > selectedScore - 1 && levelInfos.get(selectedScore - 1) != null) {
                // The action is tagged with the FromMessageClick value and the grade-submit string
                // resource.
                ClickActionUtils.dealAction(mActivity, levelInfos.get(selectedScore - 1).clickAct, MessageCreateby.FromMessageClick.value(),
                        mActivity.getResources().getString(R.string.pub_imsdk_grade_submit));
            }
        }
    }
}
