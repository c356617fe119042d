/*
 * Binds the generic push task to Message, matching the casts its base class makes, and passes
 * every constructor argument through unchanged.
 */
package com.lantalio.ochatsdk.push;

import android.content.Context;

import com.lantalio.ochatsdk.net.Message;

/**
 * PushAsyncTask Msg为消息体 isSave 为是否需要把消息保存到数据库
 */
public class PushAsyncTask extends AbstracPushAsyncTask<Message> {

    public static final String TAG = "PushAsyncTask";

    public PushAsyncTask(Context context, Message data, boolean isSave, int type, String point, String url, boolean isPush) {
        super(context, data, isSave, type, point, url, isPush);
    }
}
