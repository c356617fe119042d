package com.lantalio.imsdk.view.baseView.processor;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.imsdk.adapter.ChatViewAdapter;
import com.lantalio.imsdk.view.baseView.IMessageItem;

/**
 * Shows one kind of message (ProcessorFactory keys them by message type) in a chat list row: the
 * text above it, and its content in the row's container.
 */
public interface MessageProcessor {
    void processTimeText(TextView textView, IMessageItem item, ChatViewAdapter adapter);

    void processChatView(ViewGroup container, IMessageItem item);
}
