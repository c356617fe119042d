/*
 * Creates the row holder for action system messages: every view type inflates the order-list
 * layout and wraps it in an OrderMessageContentViewHolder, while binding and all other behavior
 * come from DefaultProcessor.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.OrderMessageContentViewHolder;

public class ActionSystemMsgProcessor extends DefaultProcessor {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity activity, ViewGroup parent, ConversationMessageAdapter adapter,int position, int viewType) {
        // Inflating against parent with attachToRoot false lets the layout's params resolve while
        // RecyclerView stays the one that attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_order_list, parent, false);
        return new OrderMessageContentViewHolder(activity, adapter, view);
    }
}
