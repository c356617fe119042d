package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.os.Handler;

/**
 * The chat screen's list (QimChatActivity makes it once, the callcenter and consult screens that
 * extend the screen use it too); the rows are ChatViewAdapter's.
 */
public class ExtendChatViewAdapter extends ChatViewAdapter {
    public ExtendChatViewAdapter(Context context, String jid, Handler handler, boolean isFromChatRoom) {
        super(context, jid, handler, isFromChatRoom);
    }
}
