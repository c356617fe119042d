/*
 * Creates the row holder for product recommendation messages: each view type inflates the product
 * recommend layout into a ProductNoteMessageContentViewHolder, and binding is inherited from
 * DefaultProcessor.
 */
package com.lantalio.qimsdk.conversation.message.viewholder.processor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationMessageAdapter;
import com.lantalio.qimsdk.conversation.message.viewholder.ProductNoteMessageContentViewHolder;

public class ProductRecommendMessageProcessor extends DefaultProcessor {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity activity, ViewGroup parent, ConversationMessageAdapter adapter,int position, int viewType) {
        // The view type is ignored, so sent and received recommendations share this single layout
        // and holder class.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_product_recommend, parent, false);
        return new ProductNoteMessageContentViewHolder(activity, adapter, view);
    }
}
