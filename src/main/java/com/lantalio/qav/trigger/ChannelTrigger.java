package com.lantalio.qav.trigger;

import android.content.Context;

import com.lantalio.qav.uelog.QAVLog;

/**
 * Records how the app was reached: started from another app (a channel).
 */
public class ChannelTrigger {

    static final String TAG_CHANNEL = "CHANNEL";

    private final Context context;

    ChannelTrigger(Context context) {
        this.context = context;
    }

    public void startFromOutside(String channelApp) {
        QAVLog.getInstance(context).log(TAG_CHANNEL, "startFromOutside|" + channelApp);
    }
}
