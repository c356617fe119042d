/*
 * Creates the row view holder for order messages by inflating the order-list layout into an
 * OrderMessageContentViewHolder. Direction and viewType are ignored, so sent and received orders
 * share one layout. Only creation is overridden here, so binding is whatever DefaultProcessor
 * provides.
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

public class OrderMessageProcessor extends DefaultProcessor {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity context, ViewGroup parent,
                                                      ConversationMessageAdapter adapter, int viewType, int direction) {
        // The row is not attached to the parent here; the RecyclerView adds it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.pub_imsdk_conversation_item_order_list, parent, false);
        return new OrderMessageContentViewHolder(context, adapter, itemView);
    }
}
