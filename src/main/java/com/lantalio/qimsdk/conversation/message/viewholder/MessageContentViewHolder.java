/*
 * Base holder for conversation rows that keeps the activity, the adapter and the item view. It
 * decides whether a row shows its time header. onBind(message, position) only shows or hides the
 * header, by comparing this message's time with the previous item's time, which it reads from the
 * adapter cast to ConversationMessageAdapter. The send-failure click handler is injected through a
 * setter for subclasses to use.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.utils.DateTimeUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;

public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    protected ConversationActivity mActivity;
    protected TextView timeTextView;
    protected RecyclerView.Adapter adapter;
    protected ConversationMessageAdapter.RightSendFailureClickHandler rightSendFailureClickHandler;
    protected View baseItemView;
    /**
     * Declared but never assigned here; the position used for time display comes in as the onBind
     * argument.
     */
    protected int position;

    public void setRightSendFailureClickHandler(ConversationMessageAdapter.RightSendFailureClickHandler rightSendFailureClickHandler) {
        this.rightSendFailureClickHandler = rightSendFailureClickHandler;
    }

    public MessageContentViewHolder(ConversationActivity mContext, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        mActivity = mContext;
        baseItemView = itemView;
        this.adapter = adapter;

        // May be null when the layout lacks this view, and setMessageTime then does nothing.
        timeTextView = (TextView) itemView.findViewById(R.id.pub_imsdk_timeTextView);
    }

    public void onBind(UiMessage message, int position) {
        setMessageTime(message, position);
    }

    /**
     * The first row (position 0) with a positive time always shows the header. Later rows show it
     * only when their time exceeds the previous item's by more than 300000. For example, with a
     * time of 1000000 and a previous time of 600000, the gap is 400000, so the header shows.
     * Empty, zero or negative times hide it.
     */
    protected void setMessageTime(final UiMessage message, int position) {
        try {
            if(timeTextView==null){
                return;
            }
            if(TextUtils.isEmpty(message.time)){
                timeTextView.setVisibility(View.GONE);
                return;
            }
            // A non-numeric time, a previous item with a missing or unparseable time, or a null
            // message throws here or below. The catch then hides the header.
            long time = Long.valueOf(message.time);
            if (time > 0) {
                if (position > 0) {
                    UiMessage lastMessage = ((ConversationMessageAdapter) adapter).getItem(position - 1);
                    String lastTimeStr=lastMessage.time;
                    long lastTime = Long.valueOf(lastTimeStr);
                    // Time is not shown when the two messages are equal or out of order, because a
                    // negative gap never exceeds the threshold.
                    long freshTime=time-lastTime;
                    if(freshTime>300000){
                        timeTextView.setVisibility(View.VISIBLE);
                        String longTime = DateTimeUtils.getTimeForSeesionAndChat(time, true);
                        timeTextView.setText(longTime);
                    }else{
                        timeTextView.setVisibility(View.GONE);
                    }
                } else {
                    timeTextView.setVisibility(View.VISIBLE);
                    String longTime = DateTimeUtils.getTimeForSeesionAndChat(time, true);
                    timeTextView.setText(longTime);
                }
            } else {
                timeTextView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook that subclasses can override to release resources when the adapter recycles this
     * holder.
     */
    public void onViewRecycled() {

    }
}
