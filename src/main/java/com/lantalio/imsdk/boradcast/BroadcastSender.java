/*
 * Sends the unread count as a local broadcast, which reaches only receivers registered with
 * LocalBroadcastManager in this process.
 */
package com.lantalio.imsdk.boradcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the app (in this process) how many chat messages are unread.
 */
public class BroadcastSender {
    public static final String ACTION_UNREAD_COUNT = "com.lantalio.imsdk.UNREAD_COUNT";
    public static final String EXTRA_COUNT = "count";

    /**
     * Receivers match ACTION_UNREAD_COUNT and read the count from EXTRA_COUNT.
     */
    public static void sendUnreadBoradCast(Context context, int count) {
        Intent intent = new Intent(ACTION_UNREAD_COUNT);
        intent.putExtra(EXTRA_COUNT, count);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
