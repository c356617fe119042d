/*
 * Runs a consultation chat session on top of the single-chat presenter, where the chat's toId
 * stays the conversation key but outgoing messages are addressed to a separate "real" recipient
 * held by consultBaseView. That realTo is read when each message is built and is replaced when a
 * redistribution request returns a seat or when an incoming type-1001 message carries realtoId.
 * Outgoing messages are written to the message table and the recent-conversation row, then sent
 * through IMLogic; failed sends are marked and rewritten. History reload, revocation and countdown
 * follow consult rules, and the countdown is skipped entirely for consult sessions.
 */
package com.lantalio.atom.im.presenter;

import android.text.TextUtils;

import com.lantalio.atom.im.event.QchatConsultEvent;
import com.lantalio.atom.im.protocol.ConsultProtocol;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.BackgroundExecutor;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;
import com.lantalio.imsdk.core.jsonbean.Redistribution;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.impl.SingleSessionPresenter;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.URLBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QcConsultSessionPresenter extends SingleSessionPresenter implements IConsultSessionPresenter
{
    private static final String TAG = "QcConsultSessionPresenter";

    /**
     * Source of realTo, the consult flag, conversation params, backup info and the Activity;
     * generateIMMessage reads realTo each time, so changing it redirects every message built
     * afterwards.
     */
    protected IConsultBaseView consultBaseView;

    public QcConsultSessionPresenter(IConsultBaseView consultBaseView)
    {
        this.consultBaseView = consultBaseView;
    }

    /**
     * Picks the admin base host from the production flag; only transferSeat uses it.
     */
    private static String getAdminHost()
    {
        return QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv() ? "https://admin.example"
                : "http://admin-beta.example";
    }

    @Override
    public void sendRemoteNoteMessage(final ConversationParams conversationParams)
    {
        // The product-detail request runs on the background executor; with null params nothing is
        // sent.
        BackgroundExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (conversationParams != null) {
                    NoteMsgJson.NoteArgs noteArgs = new NoteMsgJson.NoteArgs();
                    // Seat name and virtualId are both parsed from the chat's toId; the user name
                    // comes from fromId.
                    noteArgs.seatQName = QtalkStringUtils.parseUid(chatView.getToId());
                    noteArgs.userQName = QtalkStringUtils.parseUid(chatView.getFromId());
                    noteArgs.bu = conversationParams.bu;
                    noteArgs.virtualId = QtalkStringUtils.parseUid(chatView.getToId());
                    noteArgs.pdtid = conversationParams.productid;
                    String noteMsgArg = JsonUtils.getGson().toJson(noteArgs);
                    // The trailing null is passed where a callback would go, so nothing here
                    // reacts to the request's result.
                    Protocol.getProductDetail(conversationParams.productid, conversationParams.bu, noteMsgArg,
                            conversationParams.tuId, conversationParams.t3id, null);
                }
            }
        });
    }

    @Override
    public void rbtToUser()
    {
        // Both ids are cut to their local part before the redistribution request.
        String toId = QtalkStringUtils.parseLocalpart(chatView.getToId());
        String realtoId = QtalkStringUtils.parseLocalpart(consultBaseView.getRealTo());

        //客服转接  一次友发起会话历经了两个人 realtoid是当前客服 , toid 是结束了的客服
        NoteMsgJson.NoteArgs noteMsgArg = new NoteMsgJson.NoteArgs();
        noteMsgArg.seatQName = QtalkStringUtils.parseUid(chatView.getToId());
        noteMsgArg.userQName = QtalkStringUtils.parseUid(chatView.getFromId());
        // Hosts and virtualId are sent blank and type is fixed at "0"; bu stays null when params
        // is null.
        noteMsgArg.seatHost = "";
        noteMsgArg.userHost = "";
        if (params != null) {
            noteMsgArg.bu = params.bu;
        }
        noteMsgArg.type = "0";
        noteMsgArg.virtualId = "";
        String json = JsonUtils.getGson().toJson(noteMsgArg);
        // A missing params sends an empty product id rather than null.
        ConsultProtocol.judgmentOrRedistributionEx(toId, realtoId, params == null ? "" : params.productid, json,
                noteMsgArg.bu, new ProtocolCallback.UnitCallback()
        {

            @Override
            protected void onCompleted(Object response)
            {
                Redistribution redistribution = (Redistribution) response;

                handleRedistribution(redistribution);
            }

            protected void handleRedistribution(Redistribution redistribution)
            {

                // realTo changes only when the reply succeeded and names a non-empty seat;
                // otherwise the current realTo is kept and the failure is only logged.
                if (redistribution != null && redistribution.ret && redistribution.data != null && redistribution.data.seat != null
                        && !TextUtils.isEmpty(redistribution.data.seat.qunarName)) {
                    String newRealto = QtalkStringUtils.userId2Jid(redistribution.data.seat.qunarName);
                    consultBaseView.setRealTo(newRealto);
                    LogUtil.e("consult realto change ", "by judgmentOrRedistributionEx to " + newRealto);
                } else {
                    LogUtil.e("consult realto change ", "fail");
                }
            }

            // A failed request leaves realTo as it was.
            @Override
            protected void onFailure() {}
        });
    }

    @Override
    public void initConsultTag()
    {
        // Tags are fetched only for consult sessions, and only when params exist.
        if (!consultBaseView.isConsult()) {
            return;
        }
        if (params != null) {
            ConsultProtocol.getConsultTag(chatView.getToId(), params.supplierId, params.productid, params.bu,
                    new ProtocolCallback.UnitCallback()
            {

                @Override
                protected void onCompleted(Object response)
                {
                    // The response is cast unchecked to a list of tag beans; any other type would
                    // throw here.
                    List<ConsultTagResult.DataBean> consultTagResult = (List<ConsultTagResult.DataBean>) response;
                    handleConsultTags(consultTagResult);
                }

                protected void handleConsultTags(final List<ConsultTagResult.DataBean> response)
                {

                    // The protocol callback may arrive off the main thread, so the tag view is
                    // built on the UI thread.
                    consultBaseView.getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            consultBaseView.initConsultTagsView(response);
                        }
                    });
                }

                @Override
                protected void onFailure() {}
            });
        }
    }

    @Override
    public void sendNote(String noteMsg)
    {
        // Note messages use message type 11 with maType "4"; addressing comes from
        // generateIMMessage.
        IMMessage iMMessage = generateIMMessage();

        iMMessage.setBody(noteMsg);
        iMMessage.setMsgType(11);

        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(iMMessage.getId());
        bodyExtension.setMsgType(String.valueOf(11));
        bodyExtension.setMaType("4");

        boolean result = IMLogic.instance().sendMessage(iMMessage, bodyExtension);

        // On failure the message gets isSuccess 0 and is stored without touching the recent
        // conversation; on success it gets 2 and the recent row is updated too. In both cases it
        // leaves the sending line.
        if (!result) {
            // 将iMMessage 的状态设置成失败
            iMMessage.setIsSuccess(0);
            // 从正在发送队列中移除
            InternDatas.sendingLine.remove(iMMessage.getId());
            // 更新表中的数据
            updateDbOnSuccess(iMMessage, false);

        } else {
            iMMessage.setIsSuccess(2);
            updateDbOnSuccess(iMMessage, true);
            InternDatas.sendingLine.remove(iMMessage.getId());
        }

        // Type 5 is applied after the database writes and before the message is shown.
        iMMessage.setType(5);
        chatView.setNewMsg2DialogueRegion(iMMessage);
    }

    @Override
    public void receiveMsg(IMMessage message) {
        // Only type 1001 is handled here; every other type, including null, goes to the parent.
        if (message != null && message.getMsgType() == 1001) {
            String body = message.getBody();
            if (!TextUtils.isEmpty(body)){
                // The body is parsed as a JSON object; only a non-null realtoId triggers a seat
                // change.
                Map<String, Object> params = JsonUtils.getGson().json2Map(body);
                if (params.containsKey("realtoId") && params.get("realtoId") != null) {
                    String newRealto = QtalkStringUtils.userId2Jid(params.get("realtoId").toString());
                    // The previous seat falls back to toId when no realTo is set, so a first
                    // transfer reports the shop id as the old seat.
                    String lastRealto = TextUtils.isEmpty(consultBaseView.getRealTo()) ? chatView.getToId() : consultBaseView.getRealTo();

                    // This message is built before setRealTo runs, so the type-1003 echo goes to
                    // the previous seat, not the new one.
                    IMMessage iMMessage = generateIMMessage();

                    iMMessage.setMsgType(1003);
                    iMMessage.setBody(body);

                    BodyExtension bodyExtension = new BodyExtension();
                    bodyExtension.setId(iMMessage.getId());
                    bodyExtension.setMsgType(String.valueOf(1003));
                    bodyExtension.setMaType("4");

                    // The send result is ignored and this echo is not stored locally.
                    IMLogic.instance().sendMessage(iMMessage, bodyExtension);

                    consultBaseView.setRealTo(newRealto);
                    // Reports the change to the admin service, with fromId as user and toId as
                    // shop.
                    transferSeat(chatView.getFromId(), chatView.getToId(), lastRealto, newRealto);

                    LogUtil.e("consult realto change ", "by convertchange to " + newRealto);
                }
            }
            // The 1001 message is shown whether or not it carried realtoId, and the parent never
            // sees it.
            chatView.setNewMsg2DialogueRegion(message);
        }else {
            super.receiveMsg(message);
        }
    }


    /**
     * Sends a GET to the admin transferreply endpoint with user, shop, old and new seat, and
     * whoami set to the user; both callbacks are empty, so neither the response nor an error has
     * any effect.
     */
    private void transferSeat(String user, String shopId, String oldSeat, String newSeat){
        String url = URLBuilder.builder()
                .setHost(getAdminHost() + "/api/seat/transferreply")
                .addQuery("user", user)
                .addQuery("shopid", shopId)
                .addQuery("oldseat", oldSeat)
                .addQuery("newseat", newSeat)
                .addQuery("whoami", user)
                .build();
        HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream response) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Asks for the seat that should serve a new conversation, passing the bare shop id and the
     * current realTo.
     */
    public void initNewConv()
    {
        String bareSeat = QtalkStringUtils.parseLocalpart(chatView.getToId());
        String newRealto = QtalkStringUtils.parseLocalpart(consultBaseView.getRealTo());

        // Product id comes from the view's conversation params, not this presenter's params field,
        // and is empty when they are absent.
        ConsultProtocol.judgmentOrRedistribution(bareSeat, newRealto,
                (consultBaseView.getConversationParams() != null ? consultBaseView.getConversationParams().productid : ""),
                new ProtocolCallback.UnitCallback()
        {

            @Override
            protected void onCompleted(Object response)
            {
                Redistribution redistribution = (Redistribution) response;

                handleNewConvRedistribution(redistribution);

            }

            protected void handleNewConvRedistribution(Redistribution redistribution)
            {

                // Unlike rbtToUser, this accepts a seat whose name is empty and sets realTo from
                // it anyway.
                if (redistribution != null && redistribution.ret && redistribution.data != null &&
                        redistribution.data.seat != null) {

                    String newRealto = QtalkStringUtils.userId2Jid(redistribution.data.seat.qunarName);
                    LogUtil.e("consult realto change", " by judgmentOrRedistribution to " + newRealto);
                    consultBaseView.setRealTo(newRealto);
                }

            }

            @Override
            protected void onFailure() {}
        });
    }

    @Override
    public void propose()
    {
        String jid = QtalkStringUtils.parseBareJid(this.chatView.getToId());
        // Stored conversation params are looked up under category 2 keyed by the bare toId.
        Dictionary dict = this.dictionaryDataModel.getDictOfCategoryByKey(jid, 2);
        ConversationParams cp;
        if (dict != null) {
            cp = ConversationParams.parseFromString(dict.value);
            if (this.params != null) {
                // The current params are merged into the stored ones, and the merged object then
                // replaces params.
                cp.merge(this.params);
            }

            this.params = cp;
        }
        // Order: seat assignment, history reload, title and countdown; for consult sessions the
        // countdown call does nothing.
        initNewConv();
        reloadMessages();
        ProfileUtils.loadNickName(QtalkStringUtils.parseBareJid(this.chatView.getToId()), true,
                new ProfileUtils.LoadNickNameCallback()
        {
            @Override
            public void finish(String nickname)
            {
                QcConsultSessionPresenter.this.chatView.setTitle(nickname);
            }
        });
        startCountDown();
    }

    @Override
    public void updateDbOnSuccess(IMMessage imMessage, boolean isUpdateRecent)
    {
        // The message row is keyed by the message's toID, which is the realTo set in
        // generateIMMessage.
        messageRecordDataModel.insertSingleMessage(imMessage, imMessage.getToID());
        if (isUpdateRecent) {
            RecentConversation rc = new RecentConversation();
            rc.setId(chatView.getToId());
            // The existing row is loaded first so fields not overwritten below keep their stored
            // values.
            recentConvDataModel.selectRecentConvById(rc);
            // The recent row stays under the chat's toId but shows realTo as its full name.
            rc.setFullname(consultBaseView.getRealTo());
            rc.setLastMsgTime(imMessage.getTime().getTime());
            rc.setLastMsg(imMessage.getBody());
            rc.setMsgType(imMessage.getMsgType());
            recentConvDataModel.insertRecentConvToLocal(rc);
        }
    }

    @Override
    protected void updateRevokeDbOnSuccess(IMMessage imMessage, boolean isUpdateRecent)
    {

        // Same as updateDbOnSuccess except the message row is updated as revoked rather than
        // inserted.
        messageRecordDataModel.updateRevokeMessage(imMessage);

        if (isUpdateRecent) {
            RecentConversation rc = new RecentConversation();
            rc.setId(chatView.getToId());
            recentConvDataModel.selectRecentConvById(rc);
            rc.setFullname(consultBaseView.getRealTo());
            rc.setLastMsgTime(imMessage.getTime().getTime());
            rc.setLastMsg(imMessage.getBody());
            rc.setMsgType(imMessage.getMsgType());
            recentConvDataModel.insertRecentConvToLocal(rc);
        }
    }

    @Override
    public void startCountDown()
    {
        // Countdown runs only for non-consult sessions; the same check guards cancelCountDown.
        if (consultBaseView.isConsult()) {
            return;
        }
        super.startCountDown();
    }

    @Override
    public void cancelCountDown()
    {
        if (consultBaseView.isConsult()) {
            return;
        }
        super.cancelCountDown();
    }

    @Override
    public void reloadMessages()
    {
        // Reloads at least as many messages as already shown, else one page. Example: curMsgNum 0,
        // numPerPage 20, 35 unread gives needReadMsgNum 35.
        int loadNum = curMsgNum > 0 ? curMsgNum : numPerPage;
        RecentConversation conversation = new RecentConversation();
        conversation.setId(chatView.getToId());
        // Fills conversation from the stored row and reports whether one exists; on a miss unread
        // and last time keep their defaults.
        boolean ifHasRecentConversation = recentConvDataModel.selectRecentConvById(conversation);
        int needReadMsgNum = conversation.getUnread_msg_cont() > loadNum ? conversation.getUnread_msg_cont() : loadNum;
        List<IMMessage> data = messageRecordDataModel.getSingleMsg(chatView.getToId(), 0, needReadMsgNum);
        // Recording the loaded count makes the next reload fetch the same amount.
        curMsgNum = data.size();

        //消息不为空的情况下才
        if (data.size() > 0)
        {
            Collections.reverse(data);
            // Oldest first now: the last message is the latest, the first one sets historyTime.
            final IMMessage fistMessage = data.get(data.size() - 1);
            // historyTime is set one millisecond before the oldest loaded message.
            historyTime = data.get(0).getTime().getTime() - 1;

            //需要把noteMsg添加到 消息中
            if (noteMsg != null) {
                // The note goes before the last message: with one message it becomes first; with 3
                // it lands at index 2, between the second and the latest.
                if (data.size() == 1) {
                    data.add(0, noteMsg);
                }else if (data.size() > 1) {
                    data.add(data.size() - 1, noteMsg);
                }
            }

            // A type-0 marker with message type -321 is appended at the end, after the latest
            // message.
            IMMessage reFreshMsg = new IMMessage();
            reFreshMsg.setType(0);
            reFreshMsg.setMsgType(-321);
            data.add(reFreshMsg);//添加一条消息刷新消息

            chatView.setHistoryMessage(data, conversation.getUnread_msg_cont());
            messageRecordDataModel.updateSingleMsg(chatView.getToId(), null);

            // Read receipts go out only when the stored row had unread messages, and include only
            // ids with isRead equal to 1.
            if (conversation.getUnread_msg_cont() > 0) {
                List<String>  reads = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (!TextUtils.isEmpty(data.get(i).getId()) && data.get(i).getIsRead() == 1) {
                        reads.add(data.get(i).getId());
                    }
                }

                sendReadMsg(reads);
            }



            // The last real message's time, taken before the note and marker were added.
            long messageTime = fistMessage.getTime().getTime();

            // The recent row is rewritten only if it exists and has unread messages, an older last
            // time, or an @ mark; each case clears unread and the @ mark.
            if (ifHasRecentConversation && (conversation.getUnread_msg_cont() > 0 ||
                    conversation.getLastMsgTime() < messageTime ||
                    !TextUtils.isEmpty(conversation.getHasAtMsg())))
            {

                // The last-message fields only move forward in time.
                if (conversation.getLastMsgTime() < messageTime)
                {
                    conversation.setLastMsgTime(messageTime);
                    conversation.setLastMsg(fistMessage.getBody());
                    conversation.setMsgType(fistMessage.getMsgType());
                }
                conversation.setHasAtMsg("");
                conversation.setUnread_msg_cont(0);
                recentConvDataModel.insertRecentConvToLocal(conversation);
            }
        }
        else
        {
            // With no messages the view gets an empty list and zero unread.
            chatView.setHistoryMessage(data, 0);
        }
    }

    @Override
    protected IMMessage send2Server(String originData)
    {
        // Plain text uses message type 1 and carries the view's backup info in the extension.
        IMMessage iMMessage = generateIMMessage();
        iMMessage.setBody(originData);
        iMMessage.setMsgType(1);

        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(iMMessage.getId());
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setMaType("4");
        bodyExtension.backupinfo = consultBaseView.getBackupInfo();


        // In snap mode handleSnapMessage runs first, then the extension type is forced to 128,
        // overriding whatever that call set.
        if (snapStatus)
        {
            handleSnapMessage(iMMessage, bodyExtension);
            bodyExtension.setMsgType(String.valueOf(128));
        }

        // Counting the sent message keeps a later reload from dropping it.
        curMsgNum++;
        // The message is stored and shown in the recent row before sending, so a failed send is
        // still recorded; the failure path then rewrites it with isSuccess 0.
        updateDbOnSuccess(iMMessage, true);
        boolean result = IMLogic.instance().sendMessage(iMMessage, bodyExtension);

        if (!result)
        {
            // 将iMMessage 的状态设置成失败
            iMMessage.setIsSuccess(0);
            // 从正在发送队列中移除
            InternDatas.sendingLine.remove(iMMessage.getId());

            // 更新表中的数据
            updateDbOnSuccess(iMMessage, false);
        }
        return iMMessage;
    }

    @Override
    public void revoke()
    {
        List<IMMessage> selMsgs = chatView.getSelMessages();
        // Only the first selected message is revoked; with no selection nothing happens.
        if (selMsgs == null || selMsgs.size() == 0) return;
        IMMessage delMsg = selMsgs.get(0);
        long now = System.currentTimeMillis();
//        如果消息超过两分钟， 直接显示提示消息
        if ((now - delMsg.getTime().getTime()) > (120 * 1000))
        {
            // Older than 120000 ms: a local notice with a random id is shown; nothing is sent or
            // stored.
            IMMessage iMMessage = new IMMessage();
            iMMessage.setId(UUID.randomUUID().toString()); //生成id
            iMMessage.setDirection(2); //设置方向
            iMMessage.setMsgType(1); //设置消息类型
            iMMessage.setBody("\u8d85\u8fc72\u5206\u949f\u7684\u6d88\u606f\u4e0d\u53ef\u4ee5\u64a4\u9500");//设置内容，撤回失败的话，显示超过2分钟消息不能撤销
            chatView.setNewMsg2DialogueRegion(iMMessage);
        } else
        {
            //        如果在两分钟内，发送撤回消息
            IMMessage iMMessage = generateIMMessage();
            // The revoke message reuses the original id, and its body names that id and the
            // sender.
            iMMessage.setId(delMsg.getId());

            iMMessage.setBody("{\"messageId\":\"" + delMsg.getId() + "\",\"message\":\"revoke a message\"" + ",\"fromId\":\"" + chatView.getFromId() + "\"}");

            BodyExtension bodyExtension = new BodyExtension();
            bodyExtension.setId(delMsg.getId());
            bodyExtension.setMsgType(String.valueOf(-2));
            bodyExtension.setMaType("4");

            iMMessage.setType(8192);
            iMMessage.setDirection(2);

            // When sending fails the original message is left unchanged.
            if (!sendMessage(iMMessage, bodyExtension)) return;

            //更新数据库和dao层
            delMsg.setBody("\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
            // The original is rewritten in place as a revoked entry of message type -2 and type
            // 8192, then stored and the list redrawn.
            delMsg.setMsgType(-2);
            delMsg.setType(8192);

            updateRevokeDbOnSuccess(delMsg, true);
            //刷新dataset
            chatView.refreshDataset();
        }
    }


    /**
     * Works like send2Server but with message type 17 and extendInfo on the extension, and without
     * backup info.
     */
    public IMMessage sendExtextMessage(String originData, String extendInfo){
        IMMessage iMMessage = generateIMMessage();
        iMMessage.setBody(originData);
        iMMessage.setMsgType(17);

        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(iMMessage.getId());
        bodyExtension.setMsgType(String.valueOf(17));
        bodyExtension.setMaType("4");
        bodyExtension.setExtendInfo(extendInfo);

        if (snapStatus)
        {
            handleSnapMessage(iMMessage, bodyExtension);
            bodyExtension.setMsgType(String.valueOf(128));
        }

        curMsgNum++;
        updateDbOnSuccess(iMMessage, true);
        boolean result = IMLogic.instance().sendMessage(iMMessage, bodyExtension);

        if (!result)
        {
            // 将iMMessage 的状态设置成失败
            iMMessage.setIsSuccess(0);
            // 从正在发送队列中移除
            InternDatas.sendingLine.remove(iMMessage.getId());
            // 更新表中的数据
            updateDbOnSuccess(iMMessage, false);
        }
        return iMMessage;
    }

    /**
     * 生成消息
     */
    @Override
    protected IMMessage generateIMMessage()
    {
        // The parent builds the base; the type becomes 16384 and toID and realto point at realTo,
        // falling back to toId, while the conversation id stays toId.
        IMMessage nMsgItem = super.generateIMMessage();
        String realTo;
        if (TextUtils.isEmpty(consultBaseView.getRealTo())) {
            realTo = chatView.getToId();
        }  else {
            realTo = consultBaseView.getRealTo();
        }
        nMsgItem.setType(16384);
        nMsgItem.setToID(realTo);
        nMsgItem.realfrom = chatView.getFromId();
        nMsgItem.realto = realTo;
        nMsgItem.setConversationID(chatView.getToId());
        nMsgItem.qchatid = String.valueOf(4);//设置消息发送来源
        // When a raw channel id exists it is parsed as JSON and d and cn are set to send and
        // consult, overwriting those keys; if parsing throws, or there is no raw id, a fixed
        // default with usrType usr is used.
        if (params != null && !TextUtils.isEmpty(params.rawChennelId)) {
            try {
                Map<String, Object> paramsMap = JsonUtils.getGson().json2Map(params.rawChennelId);
                paramsMap.put("d", "send");
                paramsMap.put("cn", "consult");
                nMsgItem.channelId = JsonUtils.getGson().toJson(paramsMap);
            } catch (Exception e) {
                nMsgItem.channelId = "{\"cn\":\"consult\",\"d\":\"send\",\"usrType\":\"usr\"}";
            }

        } else {
            nMsgItem.channelId = "{\"cn\":\"consult\",\"d\":\"send\",\"usrType\":\"usr\"}";
        }
        return nMsgItem;
    }

    /**
     * Empty data is ignored; an empty extend sends plain text, otherwise an extended message, and
     * either result is shown in the dialogue.
     */
    public void onEvent(QchatConsultEvent.showMsg msg) {
        if (!TextUtils.isEmpty(msg.data)) {
            IMMessage iMMessage = null;
            if (TextUtils.isEmpty(msg.extend)){
                iMMessage = send2Server(msg.data);
            }else {
                iMMessage = sendExtextMessage(msg.data, msg.extend);
            }
            chatView.setNewMsg2DialogueRegion(iMMessage);
        }
    }
}
