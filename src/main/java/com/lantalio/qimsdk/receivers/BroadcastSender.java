/*
 * Sends ACTION_NEW_MSG_UPDATE, with the UiMessage under EXTRA_MESSAGE, through
 * LocalBroadcastManager; only receivers registered in this process for that action get it.
 */
package com.lantalio.qimsdk.receivers;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.module.message.UiMessage;

/**
 * Tells the app (in this process) that a chat message went out or changed.
 */
public class BroadcastSender {

    public static final String ACTION_NEW_MSG_UPDATE = "com.lantalio.qimsdk.NEW_MSG_UPDATE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Receivers run on the main thread, whatever thread sends.
     */
    public static void sendNewMsgUpdate(UiMessage uiMessage) {
        Intent intent = new Intent(ACTION_NEW_MSG_UPDATE);
        intent.putExtra(EXTRA_MESSAGE, uiMessage);
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
    }
}
