/*
 * Drives a one-to-one chat screen: it loads stored messages and the recent-conversation row, pages
 * older history from the local store and then from the server, and sends text, voice, shake, note,
 * typing, read-receipt and transfer messages through IMLogic. Each outgoing or local message
 * starts in generateIMMessage, which stamps ids, the adjusted time, direction and values from the
 * shared params field (bu, cctext, channel). curMsgNum is the count of rows already shown and the
 * offset for the next local page, and historyTime is the time cursor for server paging;
 * reloadMessages, showMoreOldMsg and getSingleRecord all move them. propose sets up the screen,
 * and a 30-second leave-message countdown runs on the main looper, restarted by every received
 * message.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.boradcast.BroadcastSender;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.CommonUploader;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.AutoDestroyMessageExtention;
import com.lantalio.imsdk.core.jsonbean.ChatEntranceResult;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.jsonbean.LeaveMessageJson;
import com.lantalio.imsdk.core.jsonbean.OfflineSingleMsgResult;
import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.imsdk.core.jsonbean.TransferConversation;
import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;
import com.lantalio.imsdk.core.jsonbean.UserStatusResult;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.namespace.Namespace;
import com.lantalio.imsdk.core.presenter.IShakeMessagePresenter;
import com.lantalio.imsdk.core.presenter.model.impl.DictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.FriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.protocol.MessageAPI;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.structs.TransitSoundJSON;
import com.lantalio.imsdk.core.structs.UserStatus;
import com.lantalio.qimsdk.base.transit.IUploadRequestComplete;
import com.lantalio.qimsdk.base.transit.UploadImageRequest;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import org.jivesoftware.smack.SmackException;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One-to-one chat presenter built on ProductChatingPresenter, which also answers window-shake
 * requests through IShakeMessagePresenter.
 */
public class SingleSessionPresenter extends ProductChatingPresenter implements IShakeMessagePresenter {
    private static final String TAG = SingleSessionPresenter.class.getSimpleName();
    /**
     * Conversation params for this peer, filled from the stored dictionary entry in propose, from
     * saveConversationParams and from noticeChatinFromList; null until one of them sets it, and
     * generateIMMessage copies its non-empty bu, cctext and channel values into each message.
     */
    protected ConversationParams params;

    /**
     * Note built by showNote; reloadMessages inserts it just before the latest message until
     * clearNote drops it.
     */
    protected IMMessage noteMsg;

    /**
     * Guards startCountDown so that only one delayed post is pending at a time; cancelCountDown
     * resets it.
     */
    protected boolean hasStarted = false;
    /**
     * Bound to the main looper, so the delayed task runs on the UI thread whichever thread calls
     * startCountDown.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Task posted 30 seconds out by startCountDown; removeCallbacks in cancelCountDown finds it
     * because the same instance is passed both times.
     */
    protected Runnable mLeaveMessageRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Each presenter gets its own data models for messages, recent conversations, friends and
     * dictionary entries.
     */
    public SingleSessionPresenter() {
        super();
        messageRecordDataModel = new MessageRecordDataModel();
        recentConvDataModel = new RecentConvDataModel();
        friendsDataModel = new FriendsDataModel();
        dictionaryDataModel = new DictionaryDataModel();
    }

    /**
     * After this, reloadMessages no longer inserts the note.
     */
    public void clearNote() {
        noteMsg = null;
    }

    @Override
    public void propose() {

        String userId = QtalkStringUtils.parseBareJid(chatView.getToId());
        // The category-2 dictionary entry keyed by the bare peer id holds this conversation's
        // saved params as a string.
        Dictionary dictionary = dictionaryDataModel.getDictOfCategoryByKey(userId, 2);
        if (dictionary != null) {
            ConversationParams tempParams = ConversationParams.parseFromString(dictionary.value);
            // Params already held in memory are merged into the stored ones and the merged copy
            // replaces the field; with no stored entry the field is left as it was.
            if (params != null) {
                tempParams.merge(params);
            }
            params = tempParams;
        }

        // Loads the first local page, which sets curMsgNum and historyTime for later paging.
        reloadMessages();

        ProfileUtils.loadNickName(QtalkStringUtils.parseBareJid(chatView.getToId()),
                true,
                new ProfileUtils.LoadNickNameCallback() {
                    @Override
                    public void finish(String name) {
                        // An empty nickname falls back to the local part of the peer jid; the
                        // status query is made only after the name arrives.
                        String nickname = TextUtils.isEmpty(name) ?
                        QtalkStringUtils.parseLocalpart(chatView.getToId()) : name;
                        chatView.setTitle(nickname);
                        updateUserStatus();
                    }
        });

        // Has no effect unless the view enables the 30-second leave-message option.
        startCountDown();
    }

    @Override
    protected IMMessage send2Server(String content) {
        // The message is written to the store and the recent row before the network send, so a
        // failed send rewrites the same row with isSuccess 0 and drops the id from
        // InternDatas.sendingLine.
        IMMessage imMessage = generateIMMessage();
        imMessage.setBody(content);
        imMessage.setMsgType(1);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getId());
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setMaType("4");
        // In snap mode handleSnapMessage reads the extension while its msgType is still 1 and its
        // extendInfo empty, so the record keeps the plain text and type 1; the extension type is
        // then switched to 128 to match the message.
        if (snapStatus) {
            handleSnapMessage(imMessage, bodyExtension);
            bodyExtension.setMsgType(String.valueOf(128));
        }

        // Counting the new row keeps the offset used by showMoreOldMsg in line with the store.
        curMsgNum++;
        // noticeUI true also rewrites the recent-conversation row with this message.
        updateDbOnSuccess(imMessage, true);
        boolean success = IMLogic.instance().sendMessage(imMessage, bodyExtension);
        if (!success) {
            imMessage.setIsSuccess(0);
            InternDatas.sendingLine.remove(imMessage.getId());
            updateDbOnSuccess(imMessage, false);
        }

        if (imMessage != null) {
            // Broadcasts the total unread count after each send, whether it succeeded or failed.
            BroadcastSender.sendUnreadBoradCast(QApplication.getContext(), Utils.getAllUnreadMsgCount());
        }

        return imMessage;
    }

    @Override
    public void receiveMsg(IMMessage imMessage) {

        // Pausing here and restarting at the end makes the 30 seconds run from the latest received
        // message.
        this.cancelCountDown();
        if (imMessage != null) {
            // -1 and -2 mark revoked messages
            if (imMessage.getMsgType() == -1
                    || imMessage.getMsgType() == -2) {
                // A revoke only updates the stored row and redraws; curMsgNum is not changed.
                messageRecordDataModel.updateRevokeMessage(imMessage);
                chatView.refreshDataset();
            } else {
                // Other messages are counted, their stored row is updated by id, the recent row's
                // unread count is updated, the message is shown and a receipt for this single id
                // is sent.
                curMsgNum++;
                messageRecordDataModel.updateSingleMsg(chatView.getToId(),
                        "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(imMessage.getId())));
                recentConvDataModel.updateUnreadCount(chatView.getToId());
                chatView.setNewMsg2DialogueRegion(imMessage);
                List<String> id = new ArrayList<>(1);
                id.add(imMessage.getId());
                sendReadMsg(id);
            }
        }

        this.startCountDown();
    }

    @Override
    public void close() {
        super.close();
        // Removes a pending countdown after the base class has closed.
        this.cancelCountDown();
    }

    /**
     * Receipts go from the current user to the same user as type 64, with the peer id as
     * conversation and as extendInfo, and a JSON array of id records as body.
     */
    protected void sendReadMsg(List<String> ids) {
        IMMessage imMessage = generateIMMessage();
        imMessage.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        imMessage.setToID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        imMessage.setType(64);
        imMessage.setConversationID(chatView.getToId());
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getId());
        bodyExtension.setMaType("4");
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setExtendInfo(chatView.getToId());

        // read receipts are sent in batches of 100
        List<ReadMsgResult> list = new ArrayList<>(100);
        // Example: 230 ids give sends of 100 and 100 inside the loop and 30 after it; an empty
        // list sends nothing. The same message object and id carry every batch.
        for (int i = 0; i < ids.size(); i++) {
            ReadMsgResult result = new ReadMsgResult();
            result.id = ids.get(i);
            list.add(result);
            if (list.size() == 100) {
                String bodyStr = JsonUtils.getGson().toJson(list);
                imMessage.setBody(bodyStr);
                IMLogic.instance().sendMessage(imMessage, bodyExtension);
                // The body is serialized before clearing, so emptying the list only starts the
                // next batch.
                list.clear();
            }
        }
        if (list.size() > 0) {
            String bodyStr = JsonUtils.getGson().toJson(list);
            imMessage.setBody(bodyStr);
            IMLogic.instance().sendMessage(imMessage, bodyExtension);
        }
    }

    /**
     * Asks the server for numPerPage messages for this pair before historyTime, stores and shows
     * those kept, and moves historyTime back.
     */
    protected void getSingleRecord() {
        MessageAPI.getSingleChatOfflineMsg(CurrentPreference.getInstance().getUserId(), chatView.getToId(),
                historyTime, numPerPage, 0, new ProtocolCallback.UnitCallback<OfflineSingleMsgResult>() {
            @Override
            public void onCompleted(OfflineSingleMsgResult offlineSingleMsgResult) {
                List<IMMessage> msgs = new ArrayList<>();
                if (offlineSingleMsgResult == null || ListUtil.isEmpty(offlineSingleMsgResult.data)) {
                    // Empty page: the first time a local-only message with direction 2 and a fixed
                    // text is shown and noMsg set; further empty pages only pass null to the view.
                    if (!noMsg) {
                        IMMessage imMessage = new IMMessage();
                        imMessage.setId(UUID.randomUUID().toString());
                        imMessage.setDirection(2);
                        imMessage.setMsgType(1);
                        imMessage.setBody("没有更多消息了");
                        msgs.add(0, imMessage);
                        chatView.addHistoryMessage(msgs);
                        noMsg = true;
                    } else {
                        chatView.addHistoryMessage(null);
                    }
                } else {
                    // Holds the time of the first message in the page that parses. Example: a
                    // first time of 1000 gives historyTime 999; if none parse it stays 0 and
                    // historyTime becomes -1.
                    long newHistoryTime = 0;
                    for (int i = 0; i < offlineSingleMsgResult.data.size(); i++) {
                        OfflineSingleMsgResult.OfflineMsgResult offlineMsgResult = offlineSingleMsgResult.data.get(i);
                        // Entries with an empty B are skipped.
                        if (TextUtils.isEmpty(offlineMsgResult.B)) {
                            continue;
                        }
                        Message message = null;
                        try {
                            // B is parsed as a message stanza; any parse error is logged and the
                            // entry skipped, because message stays null.
                            message = PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(offlineMsgResult.B));
                        } catch (XmlPullParserException e) {
                            LogUtil.e(TAG, e);
                        } catch (IOException e) {

                            LogUtil.e(TAG, e);
                        } catch (SmackException e) {

                            LogUtil.e(TAG, e);
                        }

                        if (message != null) {
                            // A missing sender is rebuilt as F + "@" + FH and a missing receiver
                            // as T + "@" + TH.
                            if (TextUtils.isEmpty(message.getFrom())) {
                                message.setFrom(offlineMsgResult.F + "@" + offlineMsgResult.FH);
                            }
                            if (TextUtils.isEmpty(message.getTo())) {
                                message.setTo(offlineMsgResult.T + "@" + offlineMsgResult.TH);
                            }
                            IMMessage imMessage = IMLogic.instance().getInstantMessageIsolation()
                                    .parseMessage2IMMsg(message);

                            if (imMessage != null) {
                                if (newHistoryTime == 0) {
                                    newHistoryTime = imMessage.getTime().getTime();
                                }
                                // Types 1024 and 128 are left out of the history; 128 is the type
                                // handleSnapMessage sets.
                                if (imMessage.getMsgType() != 1024
                                        && 128 != imMessage.getMsgType()) {
                                    // preHandleSingle receives both rebuilt jids, and the read
                                    // state is taken from R.
                                    ReloadDataAfterReconnect.preHandleSingle(imMessage,
                                            offlineMsgResult.F + "@" + offlineMsgResult.FH,
                                            offlineMsgResult.T + "@" + offlineMsgResult.TH);
                                    imMessage.setIsRead(offlineMsgResult.R);
                                    msgs.add(imMessage);
                                }
                            }
                        }
                    }

                    // Set even when every entry was filtered out, so the next request starts
                    // before this page.
                    historyTime = newHistoryTime - 1;
                    if (msgs.size() > 0) {
                        // Stored first, then counted so the next local page offset skips them.
                        messageRecordDataModel.insertSingleMessage(msgs, chatView.getToId());
                        curMsgNum += msgs.size();
                        chatView.addHistoryMessage(msgs);
                    }
                    // A non-empty page resets noMsg, so a later empty page shows the notice again.
                    noMsg = false;
                }
            }

            @Override
            public void onFailure() {
                // On failure the view gets null with an unread count of 0.
                chatView.setHistoryMessage(null, 0);
            }
        });
    }

    @Override
    public void showMoreOldMsg(boolean isGroupMsg) {
        // Local first: takes up to numPerPage rows starting at offset curMsgNum, and asks the
        // server only when the store returns none.
        List<IMMessage> msgs =
                messageRecordDataModel.getSingleMsg(chatView.getToId(), curMsgNum, numPerPage);
        if(msgs.size() > 0) {
            curMsgNum += msgs.size();
            // Rows come newest first, so the last is the oldest and sets historyTime before the
            // list is reversed for display. Example: offset 20 and a page of 20 returning 20 rows
            // moves curMsgNum to 40.
            historyTime = msgs.get(msgs.size() - 1).getTime().getTime() - 1;
            Collections.reverse(msgs);
            chatView.addHistoryMessage(msgs);
        } else {
            getSingleRecord();
        }
    }

    protected void updateUserStatus() {
        Protocol.getUserStatus(
                QtalkStringUtils.parseBareJid(chatView.getToId()), new ProtocolCallback.UnitCallback<UserStatusResult>() {
            @Override
            public void onCompleted(UserStatusResult result) {
                // Only the first entry of data and the first of its ul list are read.
                if(result != null && !ListUtil.isEmpty(result.data)){
                        UserStatusResult.UsersStatus usersStatus = result.data.get(0);
                        if(!ListUtil.isEmpty(usersStatus.ul)){
                            UserStatus status = UserStatus.offline;
                            try{
                                // An unknown o value makes valueOf throw; the catch keeps offline
                                // as the shown status.
                                status = UserStatus.valueOf(usersStatus.ul.get(0).o);
                            }catch (Exception e){
                                LogUtil.e(TAG, e);
                            }
                            chatView.setCurrentStatus(status.strByVal());
                        }
                    }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void sendTypingStatus() {
        // Throttled to one type-16 message, sent without a body extension, per 4000 ms. Example:
        // after a send at t, a call at t+4000 is skipped and one at t+4001 sends.
        if (System.currentTimeMillis() - latestTypingTime > 4000L) {
            IMMessage message = generateIMMessage();
            message.setType(16);

            IMLogic.instance().sendMessage(message, null);
            latestTypingTime = System.currentTimeMillis();
        }
    }

    @Override
    public void transferConversation() {
        // Two type-4096 messages: the first goes to the current peer with msgType 1001, naming the
        // transfer target and the reason; the second goes to the target with msgType 1002, naming
        // the current peer. Both are built before either is sent.
        IMMessage imMessage = generateIMMessage();
        imMessage.setType(4096);
        imMessage.setToID(chatView.getToId());

        TransferConversation transferConversation = new TransferConversation();
        transferConversation.TransId = chatView.getTransferId();
        // The reason is read from the input box.
        transferConversation.TransReson = chatView.getInputMsg();
        imMessage.setBody(JsonUtils.getGson().toJson(transferConversation));

        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getId());
        bodyExtension.setMsgType(String.valueOf(1001));
        bodyExtension.setMaType("4");

        IMMessage imMessage1 = generateIMMessage();
        imMessage1.setType(4096);
        imMessage1.setToID(chatView.getTransferId());
        TransferConversation transferConversation1 = new TransferConversation();
        transferConversation1.TransId = chatView.getToId();
        imMessage1.setBody(JsonUtils.getGson().toJson(transferConversation1));
        BodyExtension bodyExtension1 = new BodyExtension();
        bodyExtension1.setId(imMessage1.getId());
        bodyExtension1.setMsgType(String.valueOf(1002));
        bodyExtension1.setMaType("4");

        IMLogic.instance().sendMessage(imMessage, bodyExtension);
        IMLogic.instance().sendMessage(imMessage1, bodyExtension1);
    }

    @Override
    public void reloadMessages() {

        // count is curMsgNum when rows are already shown, otherwise numPerPage, raised to the
        // unread count when that is larger. Example: curMsgNum 0, numPerPage 20 and 35 unread load
        // 35 rows.
        int count = 0;
        if (curMsgNum > 0) {
            count = curMsgNum;
        } else {
            count = numPerPage;
        }
        RecentConversation recentConversation = new RecentConversation();
        recentConversation.setId(chatView.getToId());
        // Fills recentConversation from the stored row; the result gates the recent-row update
        // further down.
        boolean hasRecentConv = recentConvDataModel.selectRecentConvById(recentConversation);
        if ( recentConversation.getUnread_msg_cont() > count) {
            count = recentConversation.getUnread_msg_cont();
        }

        List<IMMessage> singleMessages =
                messageRecordDataModel.getSingleMsg(chatView.getToId(), 0, count);
        // Reset to the rows loaded, before the note and divider are added, so later paging offsets
        // match the store.
        curMsgNum = singleMessages.size();

        if (singleMessages.size() > 0) {
            Collections.reverse(singleMessages);
            // Oldest first now; taken before the note and the divider are inserted.
            historyTime = singleMessages.get(0).getTime().getTime() - 1;
            // The note goes before the latest message. Example: rows [a, b, c] become [a, b, note,
            // c]; a single row [a] becomes [note, a].
            if (noteMsg != null) {
                if (singleMessages.size() == 1) {
                    singleMessages.add(0, noteMsg);
                } else if (singleMessages.size() > 1) {
                    singleMessages.add(singleMessages.size() - 1, noteMsg);
                }
            }

            // Ids of rows with isRead equal to 1 and a non-empty id go out as read receipts.
            if (recentConversation.getUnread_msg_cont() > 0) {
                List<String> idsOfUnreadedMsg = new ArrayList<>();
                for(int i = 0; i < singleMessages.size(); i++){
                    if(!TextUtils.isEmpty(singleMessages.get(i).getId()) && singleMessages.get(i).getIsRead() == 1){
                        idsOfUnreadedMsg.add(singleMessages.get(i).getId());
                    }
                }
                sendReadMsg(idsOfUnreadedMsg);

                // divider marking where the unread messages start
                IMMessage unreadMsg = new IMMessage();
                unreadMsg.setType(0);
                unreadMsg.setMsgType(-321);
                // The divider index counts from the oldest row. Example: 35 rows and 5 unread put
                // it at index 30, before the last 5 rows; when unread exceeds rows, no divider is
                // added.
                if (curMsgNum >= recentConversation.getUnread_msg_cont()) {
                    singleMessages.add(
                            curMsgNum - recentConversation.getUnread_msg_cont(),
                            unreadMsg);
                }
            }

            chatView.setHistoryMessage(singleMessages, recentConversation.getUnread_msg_cont());
            // Same store update as receiveMsg, but with a null condition instead of a single id.
            messageRecordDataModel.updateSingleMsg(chatView.getToId(), null);

            // After the reversal, the last element is the latest message (the note and the divider
            // are never inserted last). Its time drives the recent-conversation update.
            IMMessage latestMsg = singleMessages.get(singleMessages.size() - 1);
            long messageTime = latestMsg.getTime().getTime();

            // The recent row is rewritten only when it exists and has unread messages, is older
            // than the latest message or has a non-empty at-mention marker; unread and the marker
            // are then cleared.
            if (hasRecentConv
                    && (recentConversation.getUnread_msg_cont() > 0
                    || recentConversation.getLastMsgTime() < messageTime
                    || !TextUtils.isEmpty(recentConversation.getHasAtMsg()))) {

                // Last-message fields change only when the loaded message is newer than the row.
                if (recentConversation.getLastMsgTime() < messageTime) {
                    recentConversation.setLastMsgTime(messageTime);
                    recentConversation.setLastMsg(latestMsg.getBody());
                    recentConversation.setMsgType(latestMsg.getMsgType());
                }
                recentConversation.setHasAtMsg("");
                recentConversation.setUnread_msg_cont(0);
                recentConvDataModel.insertRecentConvToLocal(recentConversation);
            }
        } else {
            // With no stored rows, the view gets an empty list and zero unread, and historyTime
            // and the recent row are left unchanged.
            chatView.setHistoryMessage(singleMessages, 0);
        }
    }

    @Override
    protected void updateDbOnSuccess(IMMessage imMessage, boolean noticeUI) {
        // The message row is written under its toID; with noticeUI the peer's recent row is
        // loaded, given this message's sender, time, text and type, and saved. Senders call it
        // again with false after a failed send, so only the row's isSuccess changes.
        messageRecordDataModel.insertSingleMessage(imMessage, imMessage.getToID());

        if (noticeUI) {
            RecentConversation rc = new RecentConversation();
            rc.setId(chatView.getToId());
            recentConvDataModel.selectRecentConvById(rc);
            rc.setFullname(imMessage.getFromID());
            rc.setLastMsgTime(imMessage.getTime().getTime());
            rc.setLastMsg(imMessage.getBody());
            rc.setMsgType(imMessage.getMsgType());
            recentConvDataModel.insertRecentConvToLocal(rc);
        }
    }

    @Override
    protected void updateRevokeDbOnSuccess(IMMessage imMessage, boolean noticeUI){
        // Same pattern as updateDbOnSuccess, but the stored row is updated as a revoke instead of
        // written as new.
        messageRecordDataModel.updateRevokeMessage(imMessage);

        if (noticeUI){
            RecentConversation rc = new RecentConversation();
            rc.setId(chatView.getToId());
            recentConvDataModel.selectRecentConvById(rc);
            rc.setFullname(imMessage.getFromID());
            rc.setLastMsgTime(imMessage.getTime().getTime());
            rc.setLastMsg(imMessage.getBody());
            rc.setMsgType(imMessage.getMsgType());
            recentConvDataModel.insertRecentConvToLocal(rc);
        }
    }

    @Override
    public boolean sendMessage(IMMessage imMessage, BodyExtension bodyExtension) {
        // Returns IMLogic's result with no store write.
        return IMLogic.instance().sendMessage(imMessage, bodyExtension);
    }

    @Override
    protected IMMessage generateIMMessage() {
        // A fresh UUID serves as both id and messageID; direction is 1, isSuccess 2, and isRead
        // ends as 0.
        IMMessage imMessage = new IMMessage();
        Date time = Calendar.getInstance().getTime();
        // Example: a divideTime of 2000 ms stamps the message 2 seconds after the device clock.
        time.setTime(time.getTime() + CurrentPreference.divideTime);
        String uuid = UUID.randomUUID().toString();
        imMessage.setId(uuid);
        imMessage.setType(0);
        imMessage.setFromID(chatView.getFromId());
        imMessage.setToID(chatView.getToId());
        imMessage.setMessageID(uuid);
        imMessage.setTime(time);
        imMessage.setDirection(1);
        imMessage.setIsRead(1);
        imMessage.setIsRead(0);
        imMessage.setIsSuccess(2);
        imMessage.setConversationID(this.chatView.getToId());

        // Only non-empty param values are copied; other fields keep what IMMessage starts with.
        if (this.params != null) {
            if (!TextUtils.isEmpty(this.params.bu)) {
                imMessage.bu = this.params.bu;
            }
            if (!TextUtils.isEmpty(this.params.cctext)) {
                imMessage.cctext = this.params.cctext;
            }
            if (this.params != null
                    && !TextUtils.isEmpty(this.params.rawChennelId)) {
                // rawChennelId is read as a JSON map, given d = send and written back. If parsing
                // throws, a string is built from cn instead, and with an empty cn channelId stays
                // unset. Example: cn x gives {"cn":"x","d":"send"}.
                try {
                    Map<String, Object> parserMap =
                            JsonUtils.getGson().json2Map(this.params.rawChennelId);
                    parserMap.put("d", "send");
                    imMessage.channelId = JsonUtils.getGson().toJson(parserMap);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(this.params.cn)) {
                        imMessage.channelId = "{\"cn\":\"" + this.params.cn + "\",\"d\":\"send\"}";
                    }
                }
            }
        }

        return imMessage;
    }

    @Override
    protected void handleSnapMessage(IMMessage imMessage, BodyExtension bodyExtension) {
        // The original body and type go into a JSON record, the message type becomes 128 and the
        // body a fixed notice; the record is put in both ext and the extension's extendInfo.
        AutoDestroyMessageExtention snapInfo = new AutoDestroyMessageExtention();
        snapInfo.descStr = imMessage.getBody();
        snapInfo.message = imMessage.getBody();
        snapInfo.msgType = imMessage.getMsgType();
        imMessage.setMsgType(128);

        // When the extension already has a msgType and extendInfo, they replace the record's
        // message and type; that msgType must parse as an int. Example: in the voice callback
        // extendInfo holds the voice JSON and msgType is 2, so the record keeps type 2.
        if (!TextUtils.isEmpty(bodyExtension.getMsgType())
                && !TextUtils.isEmpty(bodyExtension.getExtendInfo())) {
            snapInfo.message = bodyExtension.getExtendInfo();
            snapInfo.msgType = Integer.parseInt(bodyExtension.getMsgType());
        }
        bodyExtension.setExtendInfo(JsonUtils.getGson().toJson(snapInfo));
        imMessage.setExt(JsonUtils.getGson().toJson(snapInfo));
        imMessage.setBody("此消息为阅后即焚消息，当前客户端不支持");
    }

    @Override
    public void setShakeMessage() {
        // Same store-then-send flow as a text message, using msgType 10.
        IMMessage imMessage = generateIMMessage();
        imMessage.setBody("[窗口抖动]");

        imMessage.setMsgType(10);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getId());
        bodyExtension.setMsgType(String.valueOf(10));
        bodyExtension.setMaType("4");

        curMsgNum++;
        updateDbOnSuccess(imMessage, true);
        boolean success = IMLogic.instance().sendMessage(imMessage, bodyExtension);
        if (!success) {
            imMessage.setIsSuccess(0);
            InternDatas.sendingLine.remove(imMessage.getId());
            updateDbOnSuccess(imMessage, false);
        }

        // Shown in the dialogue area after the send, whether it succeeded or failed.
        chatView.setNewMsg2DialogueRegion(imMessage);
    }

    public void showNote(String notey) {
        // A local note with msgType 4096, direction 0 and isSuccess 1, text in both body and ext;
        // it is shown and kept for reloadMessages, but neither sent nor stored here.
        noteMsg = generateIMMessage();
        noteMsg.setBody(notey);
        noteMsg.setMsgType(4096);
        noteMsg.setExt(notey);
        noteMsg.setDirection(0);
        noteMsg.setType(0);
        noteMsg.setIsSuccess(1);
        // Removes the id from InternDatas.sendingLine, the same step the send paths take after a
        // failure.
        InternDatas.sendingLine.remove(noteMsg.getId());
        chatView.setNewMsg2DialogueRegion(noteMsg);
    }

    @Override
    public void sendVoiceMessage(String cachePath, final int timeLen) {
        // The recording is copied into the voice cache under a random UUID name; the message shows
        // and is stored with an empty URL, and the upload callback sends it once the URL is known.
        File voiceFile = new File(cachePath);
        final String voiceName = UUID.randomUUID().toString();
        File toVoiceFile = MyDiskCache.getVoiceFile(voiceName);
        FileUtils.copy(voiceFile, toVoiceFile);
        final TransitSoundJSON json = new TransitSoundJSON("", voiceName, timeLen);
        final IMMessage message = generateIMMessage();
        message.setBody(JsonUtils.getGson().toJson(json));
        message.setMsgType(2);
        LogUtil.d("voice", cachePath);

        final BodyExtension bodyExtension = new BodyExtension();
        // Wrapping now gives the shown and stored copy type 128; the callback checks that type to
        // wrap again around the body that carries the URL.
        if (snapStatus) {
            handleSnapMessage(message, bodyExtension);
        }

        chatView.setNewMsg2DialogueRegion(message);

        // Counted and stored before the upload starts, so a failed upload only rewrites the row's
        // isSuccess.
        curMsgNum++;
        updateDbOnSuccess(message, true);
        UploadImageRequest request = new UploadImageRequest();
        request.filePath = toVoiceFile.getAbsolutePath();
        request.FileType = 2;
        request.id = message.getMessageID();
        request.requestComplete = new IUploadRequestComplete() {
            @Override
            public void onRequestComplete(String id, UploadImageResult result) {
                // A null result or a null URL marks the message failed in the store without
                // sending.
                if (result != null && result.httpUrl != null) {
                    json.HttpUrl = result.httpUrl;
                    // The JSON now carries HttpUrl, and extendInfo repeats the full body.
                    message.setBody(JsonUtils.getGson().toJson(json));
                    bodyExtension.setId(message.getMessageID());
                    bodyExtension.setMsgType(String.valueOf(2));
                    bodyExtension.setMaType("4");
                    bodyExtension.setExtendInfo(message.getBody());

                    if (message.getMsgType() == 128) {
                        handleSnapMessage(message, bodyExtension);
                        bodyExtension.setMsgType(String.valueOf(128));
                    }

                    boolean success = IMLogic.instance().sendMessage(message, bodyExtension);
                    if (!success) {
                        message.setIsSuccess(0);
                        InternDatas.sendingLine.remove(message.getId());
                        updateDbOnSuccess(message, false);
                    }
                } else {
                    message.setIsSuccess(0);
                    InternDatas.sendingLine.remove(message.getId());
                    updateDbOnSuccess(message, false);
                }
            }

            @Override
            public void onError(String id) {
            }
        };
        // request.id carries the messageID, and the callback receives an id as its first argument.
        CommonUploader.getInstance().setUploadImageRequest(request);
    }

    /**
     * start the delay
     */
    public void startCountDown() {
        // Runs only under the view's 30-second option; hasStarted stops repeated calls from
        // posting twice. Example: receiveMsg cancels and posts again, so the delay restarts from
        // zero.
        if (this.chatView.isShow30TickLeaveMessage() && !hasStarted) {
            hasStarted = true;
            mHandler.postDelayed(mLeaveMessageRunnable, 30000L);
        }
    }

    /**
     * cancel the delay
     */
    public void cancelCountDown() {
        // Clears hasStarted only under the same view flag, so with the option off both methods do
        // nothing.
        if (this.chatView.isShow30TickLeaveMessage()) {
            hasStarted = false;
            mHandler.removeCallbacks(mLeaveMessageRunnable);
        }
    }

    /**
     * show leavemsg card
     */
    public void showLeaveMessageView() {
        // Needs params with both productid and bu; otherwise nothing is shown.
        if (this.params == null) {
            return;
        }
        if (TextUtils.isEmpty(this.params.productid) || TextUtils.isEmpty(this.params.bu)) {
            return;
        }
        IMMessage message = this.generateIMMessage();
        // A fixed id and isUniqueInMessageStream mark the card as one entry in the stream; it is
        // shown, not sent or stored.
        message.setId(Namespace.UniqueMessageID.LEAVEMESSAGE);
        message.isUniqueInMessageStream = true;
        message.setMsgType(1103);
        LeaveMessageJson leaveMsgJson = new LeaveMessageJson();
        leaveMsgJson.productId = this.params.productid;
        if (!StringUtils.isEmpty(this.params.bu)) {
            message.bu = this.params.bu;
        }
        String ext = JsonUtils.getGson().toJson(leaveMsgJson);
        message.setExt(ext);
        chatView.setNewMsg2DialogueRegion(message);
    }

    public void sendNote(String msg) {
        // Unlike text sends, the network send comes first and the store write after it.
        final IMMessage imMessage = generateIMMessage();
        imMessage.setType(5);
        imMessage.setBody(msg);
        imMessage.setMsgType(11);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getMessageID());
        bodyExtension.setMsgType(String.valueOf(11));
        bodyExtension.setMaType("4");

        boolean success = IMLogic.instance().sendMessage(imMessage, bodyExtension);
        if (!success) {
            imMessage.setIsSuccess(0);
            InternDatas.sendingLine.remove(imMessage.getId());
            // A failed send is written here with noticeUI false, then written again below with
            // noticeUI true.
            updateDbOnSuccess(imMessage, false);
        }

        // Whatever the send result, the stored copy is written with type 0, and with isSuccess 2
        // only when sent. Type 5 is restored only for the on-screen copy.
        imMessage.setIsSuccess(success ? 2 : 0);
        imMessage.setType(0);
        updateDbOnSuccess(imMessage, true);
        InternDatas.sendingLine.remove(imMessage.getId());
        imMessage.setType(5);
        chatView.setNewMsg2DialogueRegion(imMessage);
    }

    @Override
    public void sendSayHelloMessage(Map<String, Object> params) {
        // Passes the map unchanged to Protocol.sayHello; this parameter hides the params field.
        Protocol.sayHello(params);
    }

    /**
     * notify the server that the chat was opened from the list and store the returned bu
     */
    @Override
    public void noticeChatinFromList() {
        Protocol.noticeChatinFromList(this.chatView.getToId(),
                this.chatView.getChatType(), new ProtocolCallback.UnitCallback<ChatEntranceResult.DataBean>() {
                    @Override
                    protected void onCompleted(ChatEntranceResult.DataBean dataBean) {
                        // A missing result or empty bu leaves params untouched.
                        if (dataBean == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(dataBean.bu)) {
                            return;
                        }

                        // params is created when absent, and bu is set and saved with merge only
                        // when it is empty, so an existing bu is never replaced.
                        if (SingleSessionPresenter.this.params == null) {
                            SingleSessionPresenter.this.params = ConversationParams.getNew();
                        }
                        if (TextUtils.isEmpty(SingleSessionPresenter.this.params.bu)) {
                            SingleSessionPresenter.this.params.bu = dataBean.bu;
                            saveConversationParams(SingleSessionPresenter.this.params, true);
                        }
                    }

                    @Override
                    protected void onFailure() {

                    }
                });
    }

    /**
     * merge the new params with the old params and save them
     *
     * @param params new params
     */
    @Override
    public void saveConversationParams(ConversationParams params, boolean merge) {
        super.saveConversationParams(params, merge);

        // Logs both the given and the current params as JSON; null ones print as null.
        QLog.d(TAG, "saveConversationParams  " +
                "newparams = " + (params == null ? null : JSON.toJSONString(params)) + "    " +
                "oldp = " + (this.params != null ? JSON.toJSONString(this.params) : null));

        // With merge, null input is ignored, the field is created if missing, and the dictionary
        // is written only when merge reports a change; without merge, the given params are saved
        // as given and the field is not changed.
        if (merge) {
            if (params == null) {
                return;
            }

            if (this.params == null) {
                this.params = ConversationParams.getNew();
            }

            if (this.params.merge(params)) {
                ReloadDataAfterReconnect.saveConversationParam(this.chatView.getToId(),
                        this.params, this.dictionaryDataModel, merge);
            }
        } else {
            ReloadDataAfterReconnect.saveConversationParam(this.chatView.getToId(),
                    params, this.dictionaryDataModel, merge);
        }
    }

    /**
     * get  conversation params from presenter
     *
     * @return ConversationParams the params
     */
    @Override
    public ConversationParams getConversationParams() {
        QLog.d(TAG, "getConversationParams  " +
                "params = " + (params == null ? null : JSON.toJSONString(params)));
        return params;
    }

    /**
     * get consult tag from server
     */
    public void getConsultTag(String qName, String qid, String uin, String dd) {
        // Passes the four arguments unchanged to Protocol.getConsultTag.
        Protocol.getConsultTag(qName, qid, uin, dd, new ProtocolCallback.UnitCallback<List<ConsultTagResult.DataBean>>() {
            @Override
            protected void onCompleted(List<ConsultTagResult.DataBean> dataBeen) {
            }

            @Override
            protected void onFailure() {
            }
        });
    }
}
