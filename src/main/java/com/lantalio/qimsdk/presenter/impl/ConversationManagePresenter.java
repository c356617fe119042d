/*
 * Keeps the recent-conversation list in step with message events and alerts the user to new
 * messages. setCoversationListView must run first: it binds the view, takes the ConnectionUtil
 * singleton and subscribes to thirteen event keys, and removeEvent unsubscribes the same thirteen.
 * Most events re-query the store through showRecentConvs and hand the fresh list to the view,
 * while notify_session_list only asks the view to redraw. New incoming messages also trigger a
 * sound and a short vibration, throttled through lastMsgTime.
 */
package com.lantalio.qimsdk.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.presenter.IConversationsManagePresenter;
import com.lantalio.qimsdk.presenter.views.IConversationListView;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the delegate receiving ConnectionUtil event notifications and as the conversation
 * list's presenter.
 */
public class ConversationManagePresenter
        implements IMNotificaitonCenter.NotificationCenterDelegate, IConversationsManagePresenter {

    private final static String TAG = "ConversationManagePresenter";
    private IConversationListView conversationListView;
    /**
     * Holds the last list read from the store; showRecentConvs replaces it on every call rather
     * than merging into it.
     */
    List<RecentConversation> recentConvs = new ArrayList<>();
    private ConnectionUtil connectionUtil;
    // 有消息的时候处理 震动、声音
    public Vibrator vibrator;
    /**
     * Time of the last alert in milliseconds; volatile so a write made on one thread is seen by
     * the next check on another.
     */
    public volatile long lastMsgTime = 0;

    public ConversationManagePresenter() {
    }

    @Override
    public void setCoversationListView(IConversationListView view) {
        this.conversationListView = view;
        // connectionUtil is assigned only here, so removeEvent and showRecentConvs depend on this
        // call having run first.
        this.connectionUtil = ConnectionUtil.getInstance();
        registerEvents();
    }

    @Override
    public void removeEvent() {
        connectionUtil.removeEvent(this, "Chat_Message_Text_After_DB");
        connectionUtil.removeEvent(this, "customize_message_text_after_db");
        connectionUtil.removeEvent(this, "Message_Read_Mark");
        connectionUtil.removeEvent(this, "Chat_Message_Revoke");
        connectionUtil.removeEvent(this, "remove_session");
        connectionUtil.removeEvent(this, "Delete_Message");
        connectionUtil.removeEvent(this, "Chat_Message_Send_Failed");
        connectionUtil.removeEvent(this, "show_list");
        connectionUtil.removeEvent(this, "Chat_Message_Read_State");
        connectionUtil.removeEvent(this, "clear_message");
        connectionUtil.removeEvent(this, "notify_session_list");
        connectionUtil.removeEvent(this, "system_shut_down");
        connectionUtil.removeEvent(this, "refresh_nick");
    }

    private void registerEvents() {
        connectionUtil.addEvent(this, "customize_message_text_after_db");
        connectionUtil.addEvent(this, "Chat_Message_Text_After_DB");
        connectionUtil.addEvent(this, "Message_Read_Mark");
        connectionUtil.addEvent(this, "Chat_Message_Revoke");
        connectionUtil.addEvent(this, "remove_session");
        connectionUtil.addEvent(this, "Delete_Message");
        connectionUtil.addEvent(this, "Chat_Message_Send_Failed");
        connectionUtil.addEvent(this, "show_list");
        connectionUtil.addEvent(this, "Chat_Message_Read_State");
        connectionUtil.addEvent(this, "clear_message");
        connectionUtil.addEvent(this, "notify_session_list");
        connectionUtil.addEvent(this, "system_shut_down");
        connectionUtil.addEvent(this, "refresh_nick");
    }

    @Override
    public void showRecentConvs() {
        recentConvs = connectionUtil.SelectConversationList();
        this.conversationListView.setRecentConvList(recentConvs);
    }

    // 只刷新列表，不重新查询数据库
    public void showRecentConvsOnlyNotify() {
        this.conversationListView.refresh();
    }

    @Override
    public void handleMessage(UiMessage message) {
    }

    @Override
    public void initReload(final boolean showBar) {
        // 查询数据库显示会话列表
        showRecentConvs();
    }

    @SuppressLint("MissingPermission")
    private void notifyNewMessage(final UiMessage message) {
        // 间隔超过500毫秒的收到的消息才提醒
        if ((System.currentTimeMillis()-lastMsgTime>500) && message.direction == 0){
            playRingtone();
            vibrate();
            lastMsgTime = System.currentTimeMillis();
        }
    }

    private void playRingtone(){
        // Any exception while fetching or playing the default notification sound is logged and
        // swallowed, so the vibration step still runs.
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(conversationListView.getContext(), uri);
            ringtone.play();
        } catch (Exception e){
            QLog.e(e);
        }
    }

    private void vibrate(){
        // The vibrator service is looked up on the first call that finds a bound view and is
        // reused afterwards; with no view and no cached service there is no vibration.
        if (vibrator == null && conversationListView != null){
            vibrator = (Vibrator) conversationListView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null){
            vibrator.vibrate(200);
        }
    }

    @Override
    public void didReceivedNotification(String key, Object... args) {
        switch (key) {
            case "Message_Read_Mark":
                // The list is re-read only when the read-mark event reports "HaveUpdate".
                if (args[0].equals("HaveUpdate")) {
                    showRecentConvs();
                }
                break;
            case "Chat_Message_Read_State":
                if (null != args && args.length > 0) {
                    showRecentConvs();
                }
                break;
            case "Chat_Message_Text_After_DB":
                showRecentConvs();
                notifyNewMessage((UiMessage) args[0]);
                break;
            case "customize_message_text_after_db":
                showRecentConvs();
                UiMessage uiMessage = (UiMessage) args[0];
                // Carbon copies refresh the list but raise no alert.
                if(!uiMessage.carbon)
                    notifyNewMessage(uiMessage);
                break;
            case "Chat_Message_Revoke":
            case "remove_session":
            case "Delete_Message":
            case "Chat_Message_Send_Failed":
            case "show_list":
            case "refresh_nick":
            case "clear_message":
                showRecentConvs();
                break;
            case "notify_session_list":
                // This key redraws the current list without querying the store.
                showRecentConvsOnlyNotify();
                break;
            case "system_shut_down":
                conversationListView.closeActivity();
                break;
        }

    }

}
