/*
 * Drives one consult chat screen: it builds outgoing messages, shows them in the chat view and
 * hands them to ConnectionUtil, loads the conversation from the local store page by page, and
 * reacts to event keys delivered through didReceivedNotification. Shared state ties these steps
 * together: curMsgNum counts loaded messages and sizes the next reload, latestTypingTime throttles
 * typing notices, and unreadMarkAdded records whether an unread divider was inserted so that
 * history paging can skip it. reloadMessages or clearAndReloadMessages fills the view first, and
 * showMoreOldMsg then pages older messages onto it.
 */
package com.lantalio.qimsdk.presenter.impl;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.core.enums.LoginStatus;
import com.lantalio.qimsdk.base.module.IMMessage;
import com.lantalio.qimsdk.base.module.message.ActionEventNotify;
import com.lantalio.qimsdk.base.module.message.TypingStatus;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.constants.MessageCreateby;
import com.lantalio.qimsdk.presenter.ICloudRecordPresenter;
import com.lantalio.qimsdk.presenter.IConsultSessionPresenter;
import com.lantalio.qimsdk.utils.ChatTextHelper;
import com.lantalio.qimsdk.utils.ClickActionUtils;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.MessageUtils;
import com.lantalio.qimsdk.views.faceGridView.EmoticonEntity;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 咨询会话界面的 Presenter
 */
public class ConsultSessionPresenter extends ChatPresenter implements ICloudRecordPresenter, IConsultSessionPresenter {

    /**
     * 消息区域是否有未读标记
     */
    private boolean unreadMarkAdded = false;

    public ConsultSessionPresenter() {

    }

    @Override
    public void setMessage(String message) {


    }

    @Override
    protected void updateDbOnSuccess(IMMessage msg, boolean result) {
      return;
    }


    @Override
    public void propose() {
        // Opening the screen only delegates to reloadMessages, so it loads the latest messages
        // and, where needed, the unread divider.
        reloadMessages();
    }

    @Override
    public void showMoreOldMsgUp(boolean showDialog) {

    }

    @Override
    protected UiMessage send2Server(String text) {
        // Text typed in the editor is tagged with the FromEdit creation source and sent with empty
        // hidden and backup info.
        return send2Server(text, MessageCreateby.FromEdit.value());
    }

    @Override
    protected UiMessage send2Server(String text, int createby) {
        final String backupInfo = "";
        return send2Server("", text, createby, backupInfo);
    }

    /**
     * 发消息给IMSDK，显示消息到界面
     */
    @Override
    protected UiMessage send2Server(String hideInfo, String text, int createby, String backupInfo) {
        // generateUiMessage fills sender, receiver and chat type from the view, so the view must
        // be bound before anything is sent.
        final UiMessage sendMessage = generateUiMessage();
        sendMessage.ctnt = text;

        @SuppressWarnings("unchecked") List<Map<String, String>> list = ChatTextHelper.getObjList(text);
        boolean isEmojiMsg = false;// 区分是表情消息 还是 普通的文字消息
        EmoticonEntity emoticonEntity = null;
        // A message becomes a large-emoticon message only when the parsed text yields exactly one
        // entry and that entry's type is "emoticon"; any second entry leaves it as plain text with
        // tp 1.
        if (!list.isEmpty()) {
            if (list.size() == 1) {
                Map<String, String> map = list.get(0);
                String type = map.get("type");
                if ("emoticon".equals(type)) {
                    emoticonEntity = getEmotinEntry(map);
                    // showAll 为 true 时按普通文本消息发送
                    isEmojiMsg = !emoticonEntity.showAll;
                }
            }
        }
        if (isEmojiMsg) {
            // 大表情消息
            sendMessage.tp = 30;
            sendMessage.msgInfo = getEmojiExtendInfo(emoticonEntity);
        } else {
            // 普通文本消息
            sendMessage.tp = 1;
        }
        sendMessage.ext = new UiMessage.ExtInfo();
        // The creation source travels in ext so that messages from the editor, click actions and
        // events can be told apart.
        sendMessage.ext.createdBy = createby;
        sendMessage.hideInfo = hideInfo;
        sendMessage.backupInfo =backupInfo;

        // Counting the sent message keeps curMsgNum in step with what the view shows, since
        // reloadMessages uses curMsgNum as the number of rows to fetch.
        curMsgNum++;
        // The message is added to the view before it is handed to ConnectionUtil; the view entry
        // is later updated by id from Chat_Message_Send_State or Chat_Message_Send_Failed events.
        chatView.setNewMsg2Region(sendMessage);
        connectionUtil.sendCustomizeMessage(sendMessage);
        // Resetting the typing timestamp lets the next sendTypingStatus call go out at once,
        // because the 5000 ms gap is then measured from zero.
        latestTypingTime = 0L;
        return sendMessage;
    }


    /**
     * Sends a tp 14 extension message carrying msgInfo, reached from the
     * clickact_send_extend_message event; it follows the same count, show, send and typing-reset
     * steps as send2Server but applies no emoticon check.
     */
    protected void sendExtendMessage2Hotel(String msgInfo, String text, int createBy) {
        final UiMessage sendMessage = generateUiMessage();
        sendMessage.ctnt = text;
        // 扩展消息
        sendMessage.tp = 14;
        sendMessage.ext = new UiMessage.ExtInfo();
        sendMessage.ext.createdBy = createBy;
        sendMessage.msgInfo = msgInfo;

        curMsgNum++;
        chatView.setNewMsg2Region(sendMessage);
        connectionUtil.sendCustomizeMessage(sendMessage);
        latestTypingTime = 0L;
    }


    @Override
    public void showMoreOldMsg(boolean showDialog) {
        // The view's message count is the offset into stored history at which the next older page
        // starts.
        final int curNum = chatView.getMessages().size();
        // The unread divider sits in the view's list but is a local placeholder, not a stored
        // message, so it is left out of the offset; for example 41 shown items including the
        // divider give offset 40.
        final int index = unreadMarkAdded ? curNum - 1 : curNum;
        connectionUtil.SelectHistoryChatMessage(chatView.getChatType(), chatView.getToId(), index, numPerPage, new ConnectionUtil.HistoryMessage() {

            @Override
            public void onMessageResult(List<UiMessage> messageList) {
                if (messageList.size() > 0) {
                    curMsgNum += messageList.size();
                    // The page is reversed before it is added, the same reversal reloadMessages
                    // applies, so older messages join the view in the same order as the first
                    // load.
                    Collections.reverse(messageList);
                } else {
                    QLog.i("没有数据了:");
                }
                // The view receives the page even when it is empty; curMsgNum grows only by the
                // number of messages actually returned.
                chatView.addHistoryMessage(messageList);
            }
        });

    }

    @Override
    public void sendTypingStatus() {
        // Example: with the last notice sent at time t, a call at t+3000 ms sends nothing and a
        // call at t+5001 ms sends one and moves the timestamp.
        if ((System.currentTimeMillis() - latestTypingTime) > 5000) {// 限制输入状态每5秒只能发一次
            connectionUtil.sendCustomizeTyping(chatView.getToId());
            latestTypingTime = System.currentTimeMillis();
        }
    }

    @Override
    public void reloadMessages() {
        // The load size is the count already loaded, or one page when nothing is loaded yet, so a
        // reload keeps everything the user had scrolled back to.
        int num = curMsgNum > 0 ? curMsgNum : numPerPage;
        int unreadCount = chatView.getUnreadMsgCount();
        // 如果外部未传入未读数，就从消息库中找
        if (unreadCount < 0) {
            unreadCount = connectionUtil.SelectUnReadCountByConvid(chatView.getToId(), chatView.getChatType());
        }
        // Example: with curMsgNum 0 and numPerPage 20, 35 unread raises the load to 35, 5 unread
        // keeps it at 20, and 2500 unread is capped at 2000.
        if (unreadCount > 2000) { // 缓存区最大消息量是2000 大于2000 取2000
            num = 2000;
        } else if (unreadCount > num) {
            // 未读消息大于默认加载消息数，初始化会影响计数 所以调整curNum
            // 此处的未读消息是当前session 的，不是全局的
            num = unreadCount;
        }

        List<UiMessage> sortedList = connectionUtil.SelectInitReloadChatMessage(chatView.getToId(), 0, num);
        // curMsgNum is reset to what the store actually returned, which can be fewer rows than
        // requested.
        curMsgNum = sortedList.size();
        if (curMsgNum > 0) {
            Collections.reverse(sortedList);
            // 如果有未读消息，就插入一个未读的标签
            if (unreadCount > 0) {
                // The divider uses tp -321 and mode 2, and gets a random id so it cannot match a
                // real message id in the send-state lookup.
                final UiMessage message = new UiMessage();
                message.id = UUID.randomUUID().toString();
                message.mode = 2;
                message.tp = -321;
                message.time = sortedList.get(0).time; // 用第一条消息的时间来填充

                // 如果数据库中读取到的消息比记录的未读数还多，就在未读位置的上一条添加一个未读标记
                if (curMsgNum >= unreadCount) {
                    sortedList.add(curMsgNum - unreadCount, message);
                    unreadMarkAdded = true;
                }
            }
            chatView.setHistoryMessage(sortedList, unreadCount);
        } else {
            // With nothing loaded, the view gets an unread count of 0 whatever the store reported.
            chatView.setHistoryMessage(sortedList,0);
        }
    }

    @Override
    public void sendRobotMsg(String msg) {
        chatView.getBackupInfo();

    }

    @Override
    public void clearAndReloadMessages() {
        final int num = curMsgNum > 0 ? curMsgNum : numPerPage;
        // Unlike reloadMessages, this reload ignores any unread count supplied by the view and
        // always asks the store.
        int unreadCount = connectionUtil.SelectUnReadCountByConvid(chatView.getToId(), chatView.getChatType());
        int n = num;
        if (unreadCount > 2000) { // 缓存区最大消息量是2000 大于2000 取2000
            n = 2000;
        } else if (unreadCount > num) {
            // 未读消息大于默认加载消息数，初始化会影响计数 所以调整curNum
            // 此处的未读消息是当前session 的，不是全局的
            n = unreadCount;
        }
        List<UiMessage> sortedList = connectionUtil.SelectInitReloadChatMessage(chatView.getToId(), 0, n);
        curMsgNum = sortedList.size();
        // No divider is inserted here, so the flag is cleared; otherwise showMoreOldMsg would
        // subtract one from its offset for a divider that is not in the list.
        unreadMarkAdded = false;
        if (curMsgNum > 0) {
            Collections.reverse(sortedList);
            chatView.clearAndAddMsgs(sortedList, unreadCount);
        } else {
            chatView.clearAndAddMsgs(sortedList,0);
        }

    }

    @Override
    protected UiMessage generateUiMessage() {
        UiMessage uIM = MessageUtils
                .generateSingleIMMessage(chatView.getFromId(), chatView.getToId(), chatView.getChatType());
        return uIM;
    }

    @Override
    protected UiMessage generateIMMessage() {
        return new UiMessage();
    }

    /**
     * Each case handles one event key and casts args to the types that key carries; cases that
     * carry a message or session id act only when it matches the view's to id.
     */
    @Override
    public void didReceivedNotification(String key, Object... args) {
        QLog.i("返回的消息类型:" + key);
        switch (key) {
            case "customize_message_text":
                UiMessage message = (UiMessage) args[0];
                if (message == null) return;
                // Incoming messages for another conversation are ignored, comparing the receiver
                // with the view's to id case-insensitively.
                if (!message.to.equalsIgnoreCase(chatView.getToId())) {
                    return;
                }

                chatView.setNewMsg2Region(message);
                break;
            case "customize_message_text_after_db":
                final UiMessage message1 = (UiMessage) args[0];
                // For a stored message in this conversation that is not a carbon copy, a read
                // receipt is sent up to that message's time, parsed as a long.
                if (!message1.carbon && chatView.getToId().equals(message1.conversationID)){
                    connectionUtil.sendCustomizeReadBySid(message1.conversationID, Long.parseLong(message1.time));
                }
                break;
            case "Message_Read_Mark":
                break;
            case "Chat_Message_Send_State": // 消息状态改变 是否已经发送完成 根据不同状态更新
                final UiMessage msg = (UiMessage) args[0];
                if (msg == null || TextUtils.isEmpty(msg.id) || TextUtils.isEmpty(msg.to)) {
                    return;
                }
                if (!msg.to.equalsIgnoreCase(chatView.getToId())) {
                    return;
                }
                List<UiMessage> list1 = chatView.getMessages();
                // The search runs from the end of the view's list and stops at the first id match;
                // content and msgInfo are copied only when the update carries non-empty values, so
                // a bare state change keeps what is already shown.
                for (int i = list1.size() - 1; i >= 0; i--) {
                    UiMessage temp = list1.get(i);
                    if (msg.id.equals(temp.id)) {
                        temp.readState = msg.readState;
                        temp.messageState = msg.messageState;
                        if (!TextUtils.isEmpty(msg.ctnt)) temp.ctnt = msg.ctnt;
                        if (!TextUtils.isEmpty(msg.msgInfo)) temp.msgInfo = msg.msgInfo;
                        chatView.updateMessage(temp);
                        break;
                    }
                }

                break;
            case "Chat_Message_Send_Failed":// 消息发送 监听 消息状态 这里先只做发送失败处理
                // Only a non-empty string id marks a view message as failed; any other argument is
                // ignored.
                if (args[0] instanceof String) {
                    String msg_id = (String) args[0];
                    if (!TextUtils.isEmpty(msg_id)) {
                        chatView.updateMessageFailedById(msg_id);
                    }
                }
                break;
            case "clickact_send_message":
                String temp_url = (String) args[0];
                String text = (String) args[1];
                int cBy = (int) args[2];
                // Here the first argument becomes the hidden info; in the next case the same
                // position becomes the backup info instead.
                send2Server(temp_url, text, cBy, "");
                break;
            case "clickact_send_message_backupinfo":
                String temp_url1 = (String) args[0];
                String text1 = (String) args[1];
                int cBy1 = (int) args[2];
                send2Server("", text1, cBy1, temp_url1);
                break;
            case "clickact_send_extend_message":
                final String hideInfo1 = (String) args[0];
                final String text2 = (String) args[1];
                final int cBy2 = (Integer) args[2];
                sendExtendMessage2Hotel(hideInfo1, text2, cBy2);
                break;
            case "message_action_event":
                if(args[0] instanceof ActionEventNotify){
                    ActionEventNotify eventNotify= (ActionEventNotify) args[0];
                    if(!TextUtils.isEmpty(eventNotify.sId) && eventNotify.sId.equals(chatView.getToId())){
                        // The event's action runs only when its sId names this conversation, and
                        // is tagged with the FromEvent creation source.
                        ClickActionUtils.dealAction(chatView.getContext(),eventNotify.eventAct, MessageCreateby.FromEvent.value());
                    }
                }
                break;
            case "clickact_update_bottom_tag":
                UiMessage.ClickAction bottomTagAction = (UiMessage.ClickAction) args[0];
                if (null != bottomTagAction) {
                    chatView.updateBottomTagView(bottomTagAction);
                }
                break;
            case "clickact_show_process_window":
                UiMessage.ClickAction processWindowAction = (UiMessage.ClickAction) args[0];
                if (null != processWindowAction) {
                    chatView.setShortProcessWindowShow(processWindowAction);
                }
                break;
            case "clickact_show_quene_reminder":
                UiMessage.ClickAction queueReminderAction = (UiMessage.ClickAction) args[0];
                if (null != queueReminderAction) {
                    chatView.showQueneReminder(queueReminderAction);
                }
                break;
            case "clickact_show_cashier":
                UiMessage.ClickAction cashierAction = (UiMessage.ClickAction) args[0];
                if (null != cashierAction) {
                    chatView.handlerCashier(cashierAction);
                }
                break;
            case "clickact_show_keybroad":
                chatView.showKeyBoardFromClickAction();
                break;
            case "clickact_show_webview":
                UiMessage.ClickAction webViewAction = (UiMessage.ClickAction) args[0];
                if (null != webViewAction) {
                    chatView.showWebView(webViewAction);
                }
                break;
            case "clickact_show_order_flag":
                chatView.setShowTargetOrderFlag();
                break;
            case "clickact_switch_chattype":
                UiMessage.ClickAction chatTypeAction = (UiMessage.ClickAction) args[0];
                if (null != chatTypeAction) {
                    chatView.switchChatType(chatTypeAction);
                }
                break;
            case "clickact_close_allwindow":
                UiMessage.ClickAction closeWindowAction = (UiMessage.ClickAction) args[0];
                if (null != closeWindowAction) {
                    chatView.closeAllWindow(closeWindowAction);
                }
                break;
            case "QTALK_LOGIN_EVENT":
                // 修改Navigation Bar 状态
                if (args[0].equals(LoginStatus.Login)) {
                    chatView.initActionBar(LoginStatus.Login);
                    clearAndReloadMessages();
                }
                break;
            case "Try_To_Connect":
                chatView.initActionBar(LoginStatus.Logining);
                break;
            case "Connect_Interrupt":
                chatView.initActionBar(LoginStatus.Logout);
                break;
            case "Update_Voice_Message":
                updateVoiceMessage((UiMessage) args[0]);
                break;
            case "Chat_Message_Input":
                if (args[0] instanceof TypingStatus) {
                    TypingStatus tStatus = (TypingStatus) args[0];
                    if (chatView.getToId().equals(tStatus.sid)) {
                        // The title switches to the typing text only when the typing sender is
                        // this conversation.
                        chatView.setTitle(QApplication.getContext().getString(R.string.pub_imsdk_typing));
                    }
                }
                break;
            case "Chat_Message_Revoke":
                UiMessage message2 = (UiMessage) args[0];
                chatView.updateMessage(message2);
                break;
            case "send_photo_after_edit":
                String imgUrl = (String) args[0];
                chatView.sendEditPic(imgUrl);
                break;
            case "refresh_nick":
                chatView.initActionBar(LoginStatus.Login);
                break;
            case "clear_message":
                String clearJid = (String) args[0];
                // Only the conversation named in args[0] is cleared, and the view is emptied with
                // an unread count of 0.
                if (chatView.getToId().equals(clearJid)) {
                    chatView.clearAndAddMsgs(new ArrayList<>(), 0);
                }
                break;
            case "notify_rtcmsg":
                ((Boolean) args[0]).booleanValue();
                break;
            case "system_shut_down":
                chatView.closeActivity();
                break;
        }
    }

    @Override
    public void dujiaRbtToUser(String selfJId, String nickName) {

    }

    @Override
    public void initConsultTag() {

    }

}
