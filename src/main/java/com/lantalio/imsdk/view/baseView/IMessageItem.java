package com.lantalio.imsdk.view.baseView;

import android.content.Context;

import com.lantalio.imsdk.core.module.IMMessage;

/**
 * A row of the chat list as a message processor sees it: the message it shows and the context
 * to make its views in.
 */
public interface IMessageItem {
    IMMessage getMessage();

    Context getContext();
}
