/*
 * Shows a notification message's text content in one TextView inside the conversation list, after
 * the parent holder's own binding runs, hiding the view when there is no text.
 */
package com.lantalio.qimsdk.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.ConversationActivity;

/**
 * 最简单的通知消息卡片
 */

public class SimpleNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {

    private TextView notificationText;

    public SimpleNotificationMessageContentViewHolder(ConversationActivity activity,
                                                      RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        // The view is looked up once here and reused on every later bind as the holder is
        // recycled.
        notificationText = (TextView) itemView.findViewById(R.id.pub_imsdk_message_item_notification);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // TextUtils.isEmpty treats null and "" the same. Both branches set visibility because
        // recycled holders would otherwise keep an earlier message's visible text.
        if (!TextUtils.isEmpty(message.ctnt)) {
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText(message.ctnt);
        } else {
            notificationText.setVisibility(View.GONE);
        }
    }
}
