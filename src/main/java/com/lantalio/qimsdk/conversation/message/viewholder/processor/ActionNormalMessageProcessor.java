/*
 * Supplies the row holder for action-style normal messages to the conversation adapter. Creation
 * picks a holder by direction: direction 0 gets the receive layout and its content holder, and
 * every other direction gets the generic unknown-send layout and holder. Binding later casts the
 * holder back according to the message's own direction field. So the holder created for a row must
 * match the direction of the message later bound to it.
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
import com.lantalio.qimsdk.conversation.message.viewholder.ActionNormalMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class ActionNormalMessageProcessor extends DefaultProcessor implements IDelegateViewHolder {


    /**
     * Rows are inflated without attaching to the parent, because RecyclerView attaches them
     * itself. For example, messageDirection 1 and messageDirection 2 both produce an
     * UnknowMessageSendContentViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity conversationActivity, ViewGroup parentViewGroup, ConversationMessageAdapter adapter, int msgType, int messageDirection) {
        if (messageDirection == 0) {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_actionnormal_receive, parentViewGroup, false);
            return new ActionNormalMessageContentViewHolder(conversationActivity, adapter, rootView);
        } else {
            View rootView = LayoutInflater.from(parentViewGroup.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parentViewGroup, false);
            return new UnknowMessageSendContentViewHolder(conversationActivity, adapter, rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage uiMessage) {
        // Direction 1 binds as unknown-send and direction 0 binds as receive; any other value
        // binds nothing. If the holder was created for the other direction, the cast throws
        // ClassCastException.
        if (uiMessage.direction == 1) {
            ((UnknowMessageSendContentViewHolder) holder).onBind(uiMessage, position);
        } else if (uiMessage.direction == 0) {
            ((ActionNormalMessageContentViewHolder) holder).onBind(uiMessage, position);
        }
    }
}
