/*
 * Builds and binds rows for rich robot messages. Only received ones (direction 0) get the robot
 * rich layout and holder, and every other direction is shown with the generic unknown-send row.
 * Binding chooses the holder class from message.direction, so it depends on the holder having been
 * created for that same direction.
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
import com.lantalio.qimsdk.conversation.message.viewholder.IDelegateViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.RobotRichMessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.UnknowMessageSendContentViewHolder;

public class RobotRichMessageProcessor extends DefaultProcessor implements IDelegateViewHolder{
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ConversationActivity context, ViewGroup parent,
                ConversationMessageAdapter adapter, int viewType, int direction) {
        // Example: direction 0 inflates pub_imsdk_conversation_item_robotrich_receive, while
        // direction 1 or any other value inflates the unknown-send layout.
        if(direction == 0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_robotrich_receive, parent, false);
            return new RobotRichMessageContentViewHolder(context, adapter, itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_conversation_item_unknown_send, parent, false);
            return new UnknowMessageSendContentViewHolder(context, adapter, itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, UiMessage message) {
        // Creation treats every non-zero direction as the unknown-send row, but binding handles
        // only 1 and 0. Any other value reaches neither branch, and a holder/message mismatch
        // throws ClassCastException.
        if(message.direction == 1){
            UnknowMessageSendContentViewHolder tmpViewHolder = (UnknowMessageSendContentViewHolder) holder;
            tmpViewHolder.onBind(message, position);
        }else if(message.direction == 0){
            RobotRichMessageContentViewHolder tmpViewHolder = (RobotRichMessageContentViewHolder) holder;
            tmpViewHolder.onBind(message, position);
        }
    }
}
