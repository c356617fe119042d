/*
 * Creates and binds the row for flight notification messages. One layout and one holder cover
 * every direction, so binding casts directly and forwards the message and its position.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.FlightNotifyMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;

public class FlightNotifyMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        // msgType and messageDirection are unused, and the row is inflated unattached for
        // RecyclerView to add.
        View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_flight_notify_msg, parentViewGroup, false);
        return new FlightNotifyMessageContentViewHolder(conversationActivity, adapter, rootView);
    }

    /**
     * There is no direction check, so the holder passed in must be the
     * FlightNotifyMessageContentViewHolder made above, or the cast throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        ((FlightNotifyMessageContentViewHolder) holder).onBind(uiMessage, position);
    }
}
