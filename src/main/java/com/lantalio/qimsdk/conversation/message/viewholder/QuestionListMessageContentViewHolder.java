/*
 * Renders a frequently-asked-question list message and keeps its UI state inside the message
 * itself. Each bind parses msgInfo into a QuestionList, sets the title, and adds one tappable
 * TextView per question, five at most unless showAll is set, plus an expand or collapse row when
 * showButtom() allows it. Tapping that row flips showAll, writes the question back into msgInfo as
 * JSON and notifies the adapter, so the next bind parses the new state. A horizontal bottom label
 * list reuses one adapter per holder and, whenever scrolling stops, saves its first visible
 * position and offset into the question and back into msgInfo. Those values are restored on the
 * next bind.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.ui.adapter.QImQuestionIconAdapter;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.utils.PPLogUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

/**
 * 常见问题消息列表
 */

public class QuestionListMessageContentViewHolder extends NormalMessageContentViewHolder {

    /**
     * Receives the question rows and the toggle row; it is emptied at the start of each bind.
     */
    private LinearLayout infoContainer;
    private final TextView titleView;
    /**
     * Created on the first bind that has label items, then reused for later binds of this holder.
     */
    private QImQuestionIconAdapter iconAdapter;
    private RecyclerView iconRecyclerView;
    /**
     * Kept so the previous bind's listener can be removed before a new one is added.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set just before bindIconList so its scroll listener writes the saved position into the
     * message this bind belongs to.
     */
    private UiMessage boundMessage;
    public QuestionListMessageContentViewHolder(ConversationActivity acitivity, RecyclerView.Adapter adapter, View itemView) {
        super(acitivity, adapter, itemView);
        infoContainer = (LinearLayout) itemView.findViewById(R.id.pub_imsdk_ll_question_info_new);
        titleView = (TextView) itemView.findViewById(R.id.pub_imsdk_question_title_new);
        iconRecyclerView = (RecyclerView) itemView.findViewById(R.id.pub_imsdk_rv_question_icon_new);
    }

    @Override
    protected void onBind(final UiMessage message) {
        // Both areas are reset before any early return, so an unparsable or empty message leaves
        // no stale rows or labels.
        infoContainer.removeAllViewsInLayout();
        iconRecyclerView.setVisibility(View.GONE);
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.msgInfo)) {
            return;
        }
        final UiMessage.QuestionList question = JsonUtils.getGson().fromJson(message.msgInfo, UiMessage.QuestionList.class);

        if (question == null) {
            iconRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (ArrayUtils.isEmpty(question.items)) {
            iconRecyclerView.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //标题
        if (!TextUtils.isEmpty(question.title)) {
            titleView.setText(question.title);
        } else {
            titleView.setText("");
        }
        // For example, 8 items collapsed show 5 and expanded show 8, while 3 items show 3 in
        // either state.
        int count = question.showAll ? question.items.size() : Math.min(question.items.size(), 5);
        //常见问题项目
        for (int i = 0; i < count; i++) {
            // Copied into a final local so the click listener logs the row's own position.
            final int index = i;
            final UiMessage.Question item = question.items.get(i);
            TextView textView = createQuestionItemView(item.itemText);
            if (item.clickAct != null) {
                // For actType 4 the visible item text is stored into clickAct.phone before any
                // click can dispatch the action.
                if (item.clickAct.actType == 4) {
                    item.clickAct.phone = item.itemText;
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickActionUtils.dealAction(mActivity, item.clickAct, MessageCreateby.FromMessageClick.value(), item.itemText);
                        PPLogUtils.sendQuestionItemClick(item.itemText, index);
                    }
                });
            }
            infoContainer.addView(textView);
            // The show event fires only while the parsed item's hasShowed flag is false; the flag
            // is set on the parsed object right after.
            if (!item.hasShowed) {
                PPLogUtils.sendQuestionItemShow(item.itemText, index);
                item.hasShowed = true;
            }
        }

        //展开或者收起按钮
        if (question.showButtom()) {
            View toggleView = createToggleView(question.showAll);
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" event is logged only when expanding, because showAll is checked
                    // before it is flipped.
                    if (!question.showAll) {
                        PPLogUtils.sendQuestionMoreClick();
                    }
                    QLog.i("QuestionListView", "toggleView.onClick,showAll = " + question.showAll, new Object[0]);
                    question.showAll = !question.showAll;
                    // Serialising back to msgInfo matters because every bind re-parses msgInfo,
                    // and notifyDataSetChanged triggers that rebind.
                    message.msgInfo = JsonUtils.getGson().toJson(question);
                    adapter.notifyDataSetChanged();
                }
            });
            infoContainer.addView(toggleView, params);
        }

        // 底部标签区域
        boundMessage = message;
        bindIconList(question); // 标签数据为空后需要隐藏标签控件，去掉空白区域
    }

    /**
     * 绑定常见问题底部标签
     */
    private void bindIconList(final UiMessage.QuestionList question) {
        // With no label items the list is hidden and no listener or scroll restore is set up.
        if (question.questionItems == null || question.questionItems.isEmpty()) {
            iconRecyclerView.setVisibility(View.GONE);
            return;
        }
        iconRecyclerView.setVisibility(View.VISIBLE);
        // Adapter, layout manager and animator are configured once; later binds only hand the new
        // list to the existing adapter.
        if (iconAdapter == null) {
            iconAdapter = new QImQuestionIconAdapter(question.questionItems, new QImQuestionIconAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View v, UiMessage.QuestionIconItem quickQuestionItem, int position) {
                    PPLogUtils.sendCategoryLabelsItemClick(quickQuestionItem.itemText, position);
                    ClickActionUtils.dealAction(mActivity, quickQuestionItem.clickAct, MessageCreateby.FromMessageClick.value(), quickQuestionItem.itemText);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setItemPrefetchEnabled(false);
            iconRecyclerView.setLayoutManager(layoutManager);
            //禁用默认动画
            iconRecyclerView.setItemAnimator(null);
            iconRecyclerView.setAdapter(iconAdapter);
        } else {
            iconAdapter.notifyDataSetChanged(question.questionItems);
        }
        // Removing the old listener first stops it writing scroll state from an earlier question
        // into an earlier message after this holder is rebound.
        iconRecyclerView.removeOnScrollListener(scrollListener);
        // Captured per bind so the listener writes to the message that owned the question when the
        // listener was created.
        final UiMessage owner = boundMessage;
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // State is saved only when scrolling has stopped, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null){
                  question.firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                  // The left edge of the first child is the offset; for example, a first visible
                  // index of 3 with left at -40 is stored as 3 and -40.
                  View itemView = layoutManager.getChildAt(0);
                  if (itemView != null){
                       question.firstVisibleItemOffset = itemView.getLeft();
                  }
                  if (owner != null) {
                       // Writing to msgInfo is what lets the scroll position survive a rebind,
                       // since the question object is parsed again each time.
                       owner.msgInfo = JsonUtils.getGson().toJson(question);
                  }
                }
            }
        };
        iconRecyclerView.addOnScrollListener(scrollListener);
        LinearLayoutManager layoutManager = (LinearLayoutManager) iconRecyclerView.getLayoutManager();
        //上次滚动到的位置
        if (layoutManager != null){
          // Restores the saved pair, so 3 and -40 place item 3 with its left edge 40 pixels off
          // the start.
          layoutManager.scrollToPositionWithOffset(question.firstVisibleItemPosition,question.firstVisibleItemOffset);
        }
    }

    /**
     * Builds one question row: full width, 10dp top margin, 14dip text in a fixed teal colour.
     */
    private TextView createQuestionItemView(String content) {
        TextView tv = new TextView(mActivity);
        tv.setText(content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, BitmapHelper.dip2px(10), 0, 0);
        tv.setLayoutParams(params);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(0xFF00AFC7);
        return tv;
    }

    /**
     * Builds the toggle row; when showAll is true it uses the "less" text and up arrow, otherwise
     * "more" and down arrow, with the arrow drawn to the right of the text.
     */
    private View createToggleView(boolean showAll) {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, BitmapHelper.px(11), 0, 0);
        tv.setLayoutParams(params);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTextColor(mActivity.getResources().getColor(R.color.pub_imsdk_orderinfo_title_black));
        tv.setText(mActivity.getResources().getText(showAll ? R.string.pub_imsdk_question_less : R.string.pub_imsdk_question_more));

        tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mActivity.getResources().getDrawable(showAll ? R.drawable.pub_imsdk_row_up : R.drawable.pub_imsdk_row_down), null);
        tv.setCompoundDrawablePadding(BitmapHelper.px(5));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(tv, params);
        ll.setPadding(0, BitmapHelper.px(5), 0, BitmapHelper.px(5));

        return ll;
    }

}
