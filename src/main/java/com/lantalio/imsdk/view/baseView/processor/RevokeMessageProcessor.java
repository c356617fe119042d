/*
 * Handles revoked messages. The notice appears in the time text view and the bubble container is
 * hidden.
 */
package com.lantalio.imsdk.view.baseView.processor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.view.baseView.IMessageItem;

public class RevokeMessageProcessor extends DefaultMessageProcessor {

    @Override public void processTimeText(TextView textView, IMessageItem item, ChatViewAdapter adapter) {
        IMMessage message = item.getMessage();
        String fromId = message.getFromID();
        // The sender ID is compared with the current user's full name. A null sender ID takes the
        // else branch.
        if (fromId != null && fromId.equals(CurrentPreference.getInstance().getFullName())) {
            // The user's own revocation gets a fixed "you recalled a message" text. A revocation
            // by someone else shows the message body as it is.
            textView.setText("你撤回了一条消息");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(message.getBody());
            textView.setVisibility(View.VISIBLE);

        }
    }

    @Override public void processChatView(ViewGroup container, IMessageItem item) {
        // The revoke text lives in the time line, so the message bubble itself is hidden entirely.
        container.setVisibility(View.GONE);
    }

}
