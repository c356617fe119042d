package com.lantalio.imsdk.view.baseView.processor;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.qimsdk.views.ViewPool;

/**
 * Shows a message as text: the time it was sent above it, and its body (or, for the kinds it
 * doesn't draw, the short text of its type) in the row. The other processors draw their kinds
 * over this.
 */
public class DefaultMessageProcessor implements MessageProcessor {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void processTimeText(TextView textView, IMessageItem item, ChatViewAdapter adapter) {
        IMMessage message = item.getMessage();
        if (message.getTime() == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getTime()));
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void processChatView(ViewGroup container, IMessageItem item) {
        IMMessage message = item.getMessage();
        TextView textView = ViewPool.getView(TextView.class, item.getContext());
        textView.setText(ChatTextHelper.showContentType(message, message.getBody(), message.getMsgType()));
        container.addView(textView);
        container.setVisibility(View.VISIBLE);
    }
}
