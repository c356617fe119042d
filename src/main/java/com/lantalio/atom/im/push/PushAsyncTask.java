/*
 * Binds the generic push task to Message payloads, passing every constructor argument unchanged to
 * the base task.
 */
package com.lantalio.atom.im.push;

import android.content.Context;

import com.lantalio.atom.im.jsonPojo.Message;

public class PushAsyncTask extends AbstracPushAsyncTask<Message> {
    public static final String TAG = "PushAsyncTask";

    public PushAsyncTask(Context context, Message data, boolean issave, int type, String point, String url, boolean isPush) {
        super(context, data, issave, type, point, url, isPush);
    }
}
