/*
 * Singleton listener that turns new-message events into push tasks. onEvent acts only on NEW_MSG
 * with a Message payload while an IM uid is set. For a message whose hide flag is not 1, it builds
 * a PushAsyncTask and calls its run() directly on the calling thread.
 */
package com.lantalio.ochatsdk.msgtransfer;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.Message;
import com.lantalio.ochatsdk.push.PushAsyncTask;
import com.lantalio.ochatsdk.util.IMBusinessUtils;

public class IMMessageProcessor implements IEvent {
    private static IMMessageProcessor instance;
    private final String TAG = "IMMessageProcessor";
    private Context mContext;

    private IMMessageProcessor(Context context) {
        this.mContext = context;
    }

    public static synchronized IMMessageProcessor getInstance(Context context) {
        if (null == instance) {
            // The context from the first call is kept; later calls ignore their argument.
            instance = new IMMessageProcessor(context);
        }
        return instance;
    }

    @Override
    public void onEvent(IMAction event, Object msg) {
        if (event == IMAction.NEW_MSG && msg instanceof Message) {
            if (TextUtils.isEmpty(IMBusinessUtils.getImUid())) {
                return;
            }
            //隐藏的消息（hide 为 1）不交给推送任务处理
            if (((Message) msg).hide != 1) {
                // Uses ImEnv's context, not mContext.
                PushAsyncTask asyncTask = new PushAsyncTask(ImEnv.getContext(),(Message)msg, true, 38, "", null, false);
                asyncTask.run();
            }
        }
    }
}
