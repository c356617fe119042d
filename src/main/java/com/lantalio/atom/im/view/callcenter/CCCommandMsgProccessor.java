/*
 * Hides the chat bubble of command messages and shows a fixed notice in the time slot for two of
 * them. Each method parses the message's JSON ext into a Message and branches on its numeric t
 * value. The lastCommandType field is written by both methods, and processTimeText overwrites it
 * for every message it handles.
 */
package com.lantalio.atom.im.view.callcenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;

public class CCCommandMsgProccessor extends DefaultMessageProcessor
{
    long lastCommandType;

    @Override
    public void processChatView(final ViewGroup eventViewGroup, final IMessageItem messageItem)
    {
        String ext = messageItem.getMessage().getExt();
        if (!TextUtils.isEmpty(ext))
        {
            Message message = JsonUtils.getGson().fromJson(ext, Message.class);
            // Only these four t values hide the bubble; any other type, or an empty ext, leaves
            // the view group's visibility as it was.
            if (message.t == 57 || message.t == 58 || message.t == 59 || message.t == 60)
            {
                eventViewGroup.setVisibility(View.GONE);
                lastCommandType = message.t;
            }
        }
    }

    @Override
    public void processTimeText(TextView timeTextView, IMessageItem messageItem, ChatViewAdapter adapter)
    {
        // The adapter asks for the time text before the chat view, so the type is read from this message.
        String ext = messageItem.getMessage().getExt();
        // An empty ext yields 0, which matches neither branch below, so the time text view is left
        // untouched.
        lastCommandType = TextUtils.isEmpty(ext) ? 0 : JsonUtils.getGson().fromJson(ext, Message.class).t;
        if (lastCommandType == 59)
        {
            timeTextView.setText("人工服务已结束，祝您生活愉快~");
            timeTextView.setVisibility(View.VISIBLE);
        }
        else if (lastCommandType == 60)
        {
            timeTextView.setText("人工客服正在为您服务");
            timeTextView.setVisibility(View.VISIBLE);
        }
    }
}
