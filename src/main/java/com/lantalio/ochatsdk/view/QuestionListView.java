/*
 * Renders one chat message that carries a question list, filling a layout inflated once in the
 * constructor. setData is the single entry point: it fills the sender's name and portrait,
 * rebuilds the clickable question rows and the optional expand/collapse row, then sets the hint
 * and time labels. initQuestionIcon then binds the horizontal icon strip. Expanded state, shown
 * flags and strip scroll position are all stored on the message's questionList, so every rebind
 * restores what the user last saw; toggling asks the host adapter to rebind.
 */
package com.lantalio.ochatsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.adapter.QImQuestionIconAdapter;
import com.lantalio.ochatsdk.constants.CommConstant;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.result.QImGetSessionInfoResult;
import com.lantalio.ochatsdk.util.ClickActionUtils;
import com.lantalio.ochatsdk.util.PPLogUtils;
import com.lantalio.ochatsdk.util.QImTimeRule;
import com.lantalio.ochatsdk.util.image.ImageUtils;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.util.image.shapeimage.RoundedImageView;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;

/**
 * 问题列表信息
 */
public class QuestionListView extends LinearLayout {

    private RoundedImageView headPortraitView;
    private TextView hintText;
    private TextView timeHintView;
    private TextView nickNameView;
    private LinearLayout contentLl;
    private final TextView questionTitle;
    private RecyclerView mRvQuestionIcon;
    private QImQuestionIconAdapter mQuestionIconAdapter;
    /**
     * The listener currently attached to the icon strip, kept so the next bind can detach it
     * before attaching a listener bound to the new message.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    public ImageView getHeadPortraitView() {
        return headPortraitView;
    }

    public TextView getNickName() {
        return nickNameView;
    }

    public QuestionListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(QImBitmapHelper.px(10), QImBitmapHelper.px(6), QImBitmapHelper.px(10), QImBitmapHelper.px(2));
        // Inflation must run before the findViewById calls below, which look the child views up
        // inside the layout just attached to this view.
        inflate(context, R.layout.pub_imsdk_layout_question_list_item, this);
        headPortraitView = (RoundedImageView) this.findViewById(R.id.pub_imsdk_head_portraits);
        //设置圆角
        headPortraitView.getShader().setRadius(QImBitmapHelper.dip2px(CommConstant.HEADPORTRAIT_BORDER_RADIUS));
        //设置边框颜色
        headPortraitView.setBorderColor(getContext().getResources().getColor(R.color.pub_imsdk_headportrait_borde_color));
        //设置边框宽度
        headPortraitView.setBorderWidth(CommConstant.HEADPORTRAIT_BORDER_WIDTH);
        hintText = (TextView) this.findViewById(R.id.pub_imsdk_hint_msg);
        timeHintView = (TextView) this.findViewById(R.id.pub_imsdk_time_indicator);
        nickNameView = (TextView) this.findViewById(R.id.pub_imsdk_nick_name);
        contentLl = (LinearLayout) this.findViewById(R.id.pub_imsdk_ll_question_info);
        questionTitle = (TextView) this.findViewById(R.id.pub_imsdk_question_title);
        mRvQuestionIcon = this.findViewById(R.id.pub_imsdk_rv_question_icon);
    }

    public void setData(final QImMessage message, HashMap<String, QImGetSessionInfoResult.QImSessionMember> member, final BaseAdapter adapter) {
        // On missing or empty data only the icon strip is hidden; the other child views keep
        // whatever they showed before.
        if (message == null || message.questionList == null || ArrayUtils.isEmpty(message.questionList.items)) {
            mRvQuestionIcon.setVisibility(GONE);
            return;
        }
        // With a null map the nickname is left untouched; with a map but no entry for the sender
        // it is cleared.
        if (member != null) {
            if(member.get(message.from)!=null) {
                ViewUtils.setOrGone(nickNameView, member.get(message.from).name);
            }else{
                nickNameView.setText("");
            }
        }
        // A stored picture wins, then the member's image, else the default portrait.
        ImageUtils.renderImage(headPortraitView, message.from, member);
        // Rows are rebuilt on every bind, so the old ones must go first or each rebind would stack
        // another copy of the list.
        contentLl.removeAllViewsInLayout();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // An empty title leaves the previous title text in place rather than clearing it.
        if(!TextUtils.isEmpty(message.questionList.title)) {
            questionTitle.setText(message.questionList.title);
        }
        // Collapsed lists show at most five rows: with 12 items and showAll false, count is 5;
        // with 3 items it is 3; with showAll true all 12 are shown.
        int count = message.questionList.showAll ? message.questionList.items.size() : Math.min(message.questionList.items.size(), 5);
        for (int i = 0; i < count; i++) {
            // Copied into a final local so the click listener logs the row index it was created
            // for.
            final int position = i;
            final QImMessage.Question question = message.questionList.items.get(i);
            TextView textView = getItemView(question.itemText);
            if (question.clickAct != null) {
                // For action type 4 the row's own text is copied into the action's phone field
                // before any click, so the action gets the displayed value.
                if(question.clickAct.actType == 4) {
                    question.clickAct.phone = question.itemText;
                }
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickActionUtils.dealAction(getContext(), question.clickAct, 4);
                        PPLogUtils.sendQuestionItemClick(question.itemText, position);
                    }
                });
            }
            contentLl.addView(textView);
            // The flag lives on the question object, so the show event is logged once per
            // question, not on every rebind or scroll back.
            if(!question.hasShowed) {
                PPLogUtils.sendQuestionItemShow(question.itemText, position);
                question.hasShowed = true;
            }
        }
        // Whether the toggle row appears is decided by the question list itself, independent of
        // how many rows were drawn above.
        if (message.questionList.showButtom()) {
            View toggleView = getToggleView(message.questionList.showAll);
            toggleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" click is logged only when expanding, since showAll is still false
                    // at this point.
                    if(!message.questionList.showAll) {
                        PPLogUtils.sendQuestionMoreClick();
                    }
                    QLog.i("View", "toggleView.onClick,showAll = " + message.questionList.showAll, new Object[0]);
                    // Flipping the flag on the shared message and notifying the host adapter makes
                    // it rebind this message, so setData runs again and recomputes count from the
                    // new showAll value.
                    message.questionList.showAll = !message.questionList.showAll;
                    adapter.notifyDataSetChanged();
                }
            });
            contentLl.addView(toggleView, params);
        }
        hintText.setVisibility(TextUtils.isEmpty(message.hint) ? GONE : VISIBLE);
        hintText.setText(message.hint);
        // The time indicator is shown only when showTime equals exactly 1; any other value hides
        // it.
        timeHintView.setVisibility(message.showTime == 1 ? VISIBLE : GONE);
        timeHintView.setText(QImTimeRule.getIndicativeDate(message.send_time));

        initQuestionIcon(message);
    }


    /**
     * Binds the horizontal icon strip for the message. The adapter and layout manager are built
     * once per view; later binds only hand the adapter the new item list. Item clicks log the item
     * and run its click action.
     */
    private void initQuestionIcon(final QImMessage message) {
        if (message.questionList.questionItems == null || message.questionList.questionItems.isEmpty()) {
            mRvQuestionIcon.setVisibility(GONE);
            return;
        }
        mRvQuestionIcon.setVisibility(VISIBLE);
        if (mQuestionIconAdapter == null) {
            mQuestionIconAdapter = new QImQuestionIconAdapter(message.questionList.questionItems, new QImQuestionIconAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, QImMessage.QuestionIconItem item, int position) {
                    PPLogUtils.sendCategoryLabelsItemClick(item.itemText, position);
                    ClickActionUtils.dealAction(getContext(), item.clickAct, 4);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Prefetch is turned off and the item animator removed, so rebinding with a new list
            // redraws the strip without extra prefetch or change animations.
            layoutManager.setItemPrefetchEnabled(false);
            mRvQuestionIcon.setLayoutManager(layoutManager);
            mRvQuestionIcon.setItemAnimator(null);
            mRvQuestionIcon.setAdapter(mQuestionIconAdapter);
        } else {
            mQuestionIconAdapter.notifyDataSetChanged(message.questionList.questionItems);
        }
        // The old listener still writes to the previously bound message; removing it stops scrolls
        // here from overwriting that message's saved position.
        mRvQuestionIcon.removeOnScrollListener(mScrollListener);
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Position is saved only when scrolling stops, storing the first visible index and
                // its child's left edge so the exact pixel offset can be restored later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                    message.questionList.firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View firstVisibleItem = layoutManager.getChildAt(0);
                    if (firstVisibleItem != null) {
                        message.questionList.firstVisibleItemOffset = firstVisibleItem.getLeft();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        mRvQuestionIcon.addOnScrollListener(mScrollListener);
        // Restores the saved position on each bind; a message never scrolled uses the stored
        // defaults of its questionList fields.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvQuestionIcon.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(message.questionList.firstVisibleItemPosition, message.questionList.firstVisibleItemOffset);
        }
    }

    /**
     * Builds one question row: full-width, 10dp top margin, 14dip text in a fixed teal colour.
     * Callers add the click listener themselves.
     */
    private TextView getItemView(String str) {
        TextView textView = new TextView(getContext());
        textView.setText(str);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, BitmapHelper.dip2px(10), 0, 0);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff00afc7);
        return textView;
    }

    private View getLine() {
        View line = new View(getContext());
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapHelper.px(0.5f)));
        line.setBackgroundColor(getResources().getColor(R.color.pub_imsdk_session_info_bg));
        return line;
    }

    /**
     * isOpen chooses both label and arrow: true shows the "less" text with an up arrow, false the
     * "more" text with a down arrow, matching the current showAll state.
     */
    private View getToggleView(boolean isOpen) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        final TextView openHint = new TextView(getContext());
        // The same params object sets the text's 11px top margin and is reused when the text is
        // added to the row.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, BitmapHelper.px(11), 0, 0);
        openHint.setLayoutParams(params);
        openHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        openHint.setTextColor(getContext().getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
        openHint.setText(getResources().getText(isOpen ? R.string.pub_imsdk_question_less : R.string.pub_imsdk_question_more));
        openHint.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(isOpen ? R.drawable.pub_imsdk_row_up : R.drawable.pub_imsdk_row_down), null);
        openHint.setCompoundDrawablePadding(BitmapHelper.px(5));
        openHint.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(openHint, params);
        ll.setPadding(0, BitmapHelper.px(5), 0, BitmapHelper.px(5));
        return ll;
    }

}
