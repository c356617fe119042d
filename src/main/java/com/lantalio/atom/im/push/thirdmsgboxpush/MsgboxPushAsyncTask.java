/*
 * Binds the display task to PushMessage data, which the base class's doInBackground cast requires.
 */
package com.lantalio.atom.im.push.thirdmsgboxpush;

import android.content.Context;

import com.lantalio.atom.im.entry.uc.PushMessage;

public class MsgboxPushAsyncTask extends AbstracMsgboxPushAsyncTask<PushMessage> {
    
    public static final String TAG = "MsgboxPushAsyncTask";
    
    public MsgboxPushAsyncTask(Context context, PushMessage data) {
        super(context, data);
    }

}
