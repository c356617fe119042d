/*
 * Runs a consult chat screen. generateIMMessage builds each outgoing IMMessage. IMLogic sends it,
 * messageRecordDataModel stores it, the recent-conversation row mirrors it, and chatView shows it.
 * receiveMsg marks incoming messages read and sends receipts; for types 16384 and 32768 it parses
 * the JSON ext to switch sid, agent or queue state on consultView and to add derived messages.
 * Paging shares curMsgNum, historyTime, numPerPage and noMsg with the base class: propose loads
 * the first local page, and showMoreOldMsg pages back locally before falling back to server
 * offline history. sendImage shows an image from the local file first, queues it per conversation,
 * and approves the send only after the upload returns a URL.
 */
package com.lantalio.atom.im.presenter;

import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lantalio.atom.im.jsonPojo.ImageInfo;
import com.lantalio.atom.im.jsonPojo.Message;
import com.lantalio.atom.im.view.callcenter.json.OrderCardViewJson;
import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CommonUploader;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.AutoDestroyMessageExtention;
import com.lantalio.imsdk.core.jsonbean.OfflineSingleMsgResult;
import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.qimsdk.base.jsonbean.UploadImageResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.IShakeMessagePresenter;
import com.lantalio.imsdk.core.presenter.impl.ProductChatingPresenter;
import com.lantalio.imsdk.core.presenter.impl.ReloadDataAfterReconnect;
import com.lantalio.imsdk.core.presenter.model.impl.DictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.FriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.core.protocol.MessageAPI;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.transit.IUploadRequestComplete;
import com.lantalio.imsdk.core.transit.ImageMessageQueue;
import com.lantalio.qimsdk.base.transit.UploadImageRequest;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.graphics.ImageUtils;
import com.lantalio.imsdk.core.util.graphics.MyDiskCache;
import org.jivesoftware.smack.SmackException;
import com.lantalio.imsdk.jivesoftware.smack.util.PacketParserUtils;
import com.lantalio.imsdk.proxy.UCUtilsProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * chatView, snapStatus, curMsgNum, numPerPage, historyTime, latestTypingTime and noMsg are
 * inherited fields that the methods below read and update alongside consultView.
 */
public class ConsultSessionPresenter
        extends ProductChatingPresenter
        implements IShakeMessagePresenter {
    /**
     * Body given to the derived messages built for ext types 10, 17 and 1024, so any view that
     * shows bodies has text for them.
     */
    public static final String MSG_DEFAULT = "[消息]";
    /**
     * Counter for the mId of consult JSON payloads; incrementAndGet means the first payload gets
     * 2, the next 3, and so on.
     */
    public AtomicInteger mIdGen = new AtomicInteger(1);
    private IConsultView consultView;
    /**
     * Set by reloadMessages from the last entry of the reversed list, which is the newest loaded
     * message, or to the current time when the store is empty; propose passes it minus 100 to
     * consultView. Volatile so a read on another thread sees the latest write.
     */
    private volatile long oldestMsgTime = 0;
    /**
     * Set only by loadWelcome and read only in reloadMessages, where it decides where the welcome
     * placeholder goes.
     */
    private boolean welcomeEnabled = false;

    /**
     * Gives the presenter its own fresh data model instances, replacing whatever the base
     * constructor left in those fields.
     */
    public ConsultSessionPresenter(IConsultView view) {
        super();
        consultView = view;
        super.messageRecordDataModel = new MessageRecordDataModel();
        super.recentConvDataModel = new RecentConvDataModel();
        super.friendsDataModel = new FriendsDataModel();
        super.dictionaryDataModel = new DictionaryDataModel();
    }

    /**
     * Has effect only if called before reloadMessages runs, since the flag is read nowhere else.
     */
    public void loadWelcome() {
        welcomeEnabled = true;
    }

    @Override
    protected IMMessage send2Server(String message) {
        IMMessage msg = generateIMMessage();
        msg.setBody(message);
        msg.setMsgType(1);
        BodyExtension bodyExt = new BodyExtension();
        bodyExt.setId(msg.getId());
        bodyExt.setMsgType(String.valueOf(1));
        bodyExt.setMaType("4");
        // With snapStatus on, handleSnapMessage wraps the text body into the extension JSON first,
        // then the outgoing extension type is overridden to 128.
        if (snapStatus) {
            handleSnapMessage(msg, bodyExt);
            bodyExt.setMsgType(String.valueOf(128));
        }
        curMsgNum++;
        updateDbOnSuccess(msg, true);
        if (!IMLogic.instance().sendMessage(msg, bodyExt)) {
            msg.setIsSuccess(0);
        }
        return msg;
    }

    @Override
    public void sendMsg() {
        String msg = chatView.getInputMsg();
        Message message = new Message();
        message.from = chatView.getFromId();
        message.to = consultView.getRealTo();
        message.tp = 1;
        message.cn = "consult";
        message.d = "send";
        message.mId = mIdGen.incrementAndGet();
        message.businessType = consultView.getBusinessType();
        message.businessId = chatView.getToId();
        message.sId = consultView.getSid();
        message.tcookie = UCUtilsProxy.getInstanse().get_tcookie();
        message.qcookie = UCUtilsProxy.getInstanse().get_qcookie();
        message.vcookie = UCUtilsProxy.getInstanse().get_vcookie();
        // ctnt holds the input converted to HTML, and cctnt is derived from that HTML with content
        // type 1.
        message.ctnt = ChatTextHelper.textToHTML(msg);
        message.cctnt = ChatTextHelper.showContentType(message.ctnt, 1);
        if (consultView.isRbt() || consultView.isNotReal()) {
            sendRobotMsg(JsonUtils.getGson().toJson(message), message.ctnt);
        }
        else {
            // A two-key JSON object with sid and cctnt is what sendOchatMsg receives as its first
            // argument here.
            Map<String, Object> map = new HashMap<>();
            map.put("sid", message.sId);
            map.put("cctnt", message.cctnt);
            sendOchatMsg(JsonUtils.getGson().toJson(map), message.ctnt);
        }
    }

    @Override
    protected void handleSnapMessage(IMMessage message, BodyExtension bodyExt) {
        AutoDestroyMessageExtention extention = new AutoDestroyMessageExtention();
        extention.descStr = message.getBody();
        extention.message = message.getBody();
        // Read before the message type is overwritten with 128 on the next line, so the wrapper
        // keeps the original type.
        extention.msgType = message.getMsgType();
        message.setMsgType(128);
        if (!TextUtils.isEmpty(bodyExt.getMsgType())) {
            if (!TextUtils.isEmpty(bodyExt.getExtendInfo())) {
                extention.message = bodyExt.getExtendInfo();
                extention.msgType = Integer.parseInt(bodyExt.getMsgType());
            }
        }
        // The same JSON goes into both the outgoing extension and the message's stored ext.
        bodyExt.setExtendInfo(JsonUtils.getGson().toJson(extention));
        message.setExt(JsonUtils.getGson().toJson(extention));
        message.setBody("此消息为阅后即焚消息，当前客户端不支持");
    }

    public void updateTitle(boolean refresh) {
        // Asynchronous: the title changes only when CallcenterVCardUtil calls finish with the
        // nickname; refresh is passed through unchanged.
        CallcenterVCardUtil.instance.loadTitle(refresh, chatView.getToId(), new ProfileUtils.LoadNickNameCallback() {

            @Override
            public void finish(String nickname) {
                chatView.setTitle(nickname);
            }

        });
    }

    @Override
    protected IMMessage generateIMMessage() {
        IMMessage message = new IMMessage();
        java.util.Date time = Calendar.getInstance().getTime();
        // Shifts the local clock by the stored CurrentPreference.divideTime offset before it
        // becomes the message time.
        time.setTime(time.getTime() + CurrentPreference.divideTime);
        String uuid = UUID.randomUUID().toString();
        message.setId(uuid);
        message.setType(16384);
        message.setFromID(chatView.getFromId());
        message.setToID(chatView.getToId());
        message.setMessageID(uuid);
        message.setTime(time);
        message.setDirection(1);
        message.setIsRead(0);
        message.setIsSuccess(2);
        message.setConversationID(chatView.getToId());
        message.realfrom = chatView.getFromId();
        message.realto = TextUtils.isEmpty(consultView.getRealTo()) ? chatView
                .getToId() : consultView.getRealTo();
        boolean isRBTMode = consultView.isNotReal() || consultView.isRbt();
        String usrType = isRBTMode ? "rbt" : "usr";
        LogUtil.e("QImChatRoomActivity", "-" + consultView.isRbt());
        message.channelId = "{\"cn\":\"consult\",\"d\":\"send\",\"usrType\":\"" + usrType + "\"}";
        return message;
    }

    @Override
    public void updateDbOnSuccess(IMMessage message, boolean updateRecent) {
        messageRecordDataModel.insertSingleMessage(message, message.getToID());
        if (updateRecent) {
            RecentConversation recentConv = new RecentConversation();
            recentConv.setId(chatView.getToId());
            recentConvDataModel.selectRecentConvById(recentConv);
            recentConv.setConversationType(16384);
            recentConv.setFullname(message.getToID());
            recentConv.setLastMsgTime(message.getTime().getTime());
            recentConv.setLastMsg(message.getBody());
            recentConv.setMsgType(message.getMsgType());
            recentConvDataModel.insertRecentConvToLocal(recentConv);
        }
    }

    @Override
    public boolean sendMessage(IMMessage message, BodyExtension bodyExt) {
        return IMLogic.instance().sendMessage(message, bodyExt);
    }

    @Override
    public void propose() {
        numPerPage = 10;
        reloadMessages();
        consultView.setHistoryTime(oldestMsgTime - 100);
    }

    @Override
    public void receiveMsg(IMMessage message) {
        if (message != null) {
            if (message.getMsgType() == -1) {
                chatView.refreshDataset();
                return;
            }
            curMsgNum++;
            messageRecordDataModel.updateSingleMsg(chatView.getToId(),
                    "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(message.getId())));
            recentConvDataModel.updateUnreadCount(chatView.getToId());
            try {
                List<String> msgExts = new ArrayList<String>(1);
                msgExts.add(message.getId());
                sendReadReceipts(msgExts);
            }
            catch (Exception e) {
                LogUtil.e("error");
            }
            // 为true时最后把原消息加入对话区域；已交给对话区域的分支会置为false
            boolean insert = true;
            // Only these two types are parsed for a consult JSON ext; every other message goes
            // straight to the final insert.
            if (message.getMsgType() == 16384 || message.getMsgType() == 32768) {
                if (!TextUtils.isEmpty(message.getExt())) {
                    try {
                        // Any exception in this block is caught below and logged, and insert keeps
                        // the value it had reached, so a failure before a branch still shows the
                        // original message.
                        Message ext = JsonUtils.getGson().fromJson(message.getExt(), Message.class);
                        // && binds tighter than ||, so this runs when there is no real target yet,
                        // or when the session is both queued and robot.
                        if (TextUtils.isEmpty(consultView.getRealTo()) || consultView.queueStatus() && consultView
                                .isRbt()) {
                            String parseBareJid = QtalkStringUtils.parseBareJid(message.getFromID());
                            // A sender other than the current real target switches the session:
                            // the sid is taken from the ext only when leaving robot mode, then
                            // robot mode is cleared and not-real and agent id are copied from the
                            // ext.
                            if (!TextUtils.isEmpty(message.getFromID()) && !parseBareJid.equals(consultView
                                    .getRealTo())) {
                                if (consultView.isRbt()) {
                                    consultView.setSid(ext.sId);
                                }
                                consultView.setIsRbt(false);
                                consultView.setNotReal(ext.notReal);
                                consultView.setAgentId(QtalkStringUtils.parseLocalpart(ext.from));
                            }
                        }
                        // For type 32768, ext t values 57, 58 and 59 each call evaluate(false);
                        // other t values do nothing here.
                        if (message.getMsgType() == 32768 && (ext.t == 57 || ext.t == 58 || ext.t == 59)) {
                            consultView.evaluate(false);
                        }
                        if (message.getMsgType() == 16384) {
                            IMMessage extMsg = null;
                            // Image: ctnt holds ImageInfo, and the message is rewritten as type 1
                            // with image HTML built from url, sh and sw. It is shown, stored under
                            // the key IM_Message, and kept from the final insert.
                            if (ext.tp == 2) {
                                ImageInfo info = JsonUtils.getGson().fromJson(ext.ctnt, ImageInfo.class);
                                message.setMsgType(1);
                                String html = ChatTextHelper.textToImgHtml(info.url, info.sh, info.sw);
                                message.setBody(html);
                                message.setExt(html);
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(message);
                                messageRecordDataModel.insertSingleMessage(message, "IM_Message");
                            }
                            else if (ext.tp == 3) {
                                extMsg = new IMMessage();
                                extMsg.setId(UUID.randomUUID().toString());
                                extMsg.setDirection(2);
                                extMsg.setMsgType(1);
                                extMsg.setBody(ext.ctnt);
                                extMsg.setIsRead(0);
                                extMsg.setConversationID(message.getConversationID());
                                extMsg.setMessageID(extMsg.getId());
                                extMsg.setFromID(message.getFromID());
                                extMsg.setToID(message.getToID());
                                extMsg.setTime(new Date(message.getTime().getTime() + 1000));
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(extMsg);
                            }
                            else if (ext.tp == 10) {
                                extMsg = new IMMessage();
                                extMsg.setId(UUID.randomUUID().toString());
                                extMsg.setMsgType(-20);
                                extMsg.setExt(ext.ctnt);
                                extMsg.setType(16384);
                                extMsg.setDirection(0);
                                extMsg.setIsRead(0);
                                extMsg.setIsSuccess(1);
                                extMsg.setConversationID(message.getConversationID());
                                extMsg.setMessageID(extMsg.getId());
                                extMsg.setFromID(message.getFromID());
                                extMsg.setToID(message.getToID());
                                extMsg.setBody(MSG_DEFAULT);
                                extMsg.setTime(new Date(message.getTime().getTime() + 1000));
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(message);
                                chatView.setNewMsg2DialogueRegion(extMsg);
                            }
                            else if (ext.tp == 11) {
                                String queueStatusUrl = (String) JsonUtils.getGson().json2Map(ext.ctnt)
                                        .get("queueStatusUrl");
                                consultView.setQueueStatusUrl(queueStatusUrl);
                                consultView.setQueueMsgId(message.getId());
                            }
                            else if (ext.tp == 15) {
                                message.setMsgType(-23);
                                OrderCardViewJson cardViewJson = JsonUtils.getGson().fromJson(ext.ctnt,
                                        OrderCardViewJson.class);
                                if (cardViewJson.onLoadReady != null) {
                                    excuteCallback(cardViewJson.onLoadReady.url);
                                }
                                messageRecordDataModel.insertSingleMessage(message, "IM_Message");
                            }
                            else if (ext.tp == 16) {
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(message);
                                return;
                            }
                            else if (ext.tp == 17) {
                                extMsg = new IMMessage();
                                extMsg.setId(UUID.randomUUID().toString());
                                extMsg.setMsgType(-20);
                                extMsg.setExt(ext.ctnt);
                                extMsg.setBody(MSG_DEFAULT);
                                extMsg.setType(16384);
                                extMsg.setDirection(0);
                                extMsg.setIsSuccess(1);
                                extMsg.setConversationID(message.getConversationID());
                                extMsg.setMessageID(extMsg.getId());
                                extMsg.setIsRead(0);
                                extMsg.setFromID(message.getFromID());
                                extMsg.setToID(message.getToID());
                                extMsg.setTime(new Date(message.getTime().getTime() + 1000));
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(message);
                                chatView.setNewMsg2DialogueRegion(extMsg);
                            }
                            else if (ext.tp == 1024) {
                                extMsg = new IMMessage();
                                extMsg.setId(UUID.randomUUID().toString());
                                extMsg.setMsgType(-20);
                                extMsg.setExt(ext.ctnt);
                                extMsg.setBody(MSG_DEFAULT);
                                extMsg.setType(16384);
                                extMsg.setDirection(0);
                                extMsg.setIsSuccess(1);
                                extMsg.setConversationID(message.getConversationID());
                                extMsg.setMessageID(extMsg.getId());
                                extMsg.setIsRead(0);
                                extMsg.setFromID(message.getFromID());
                                extMsg.setToID(message.getToID());
                                extMsg.setTime(new Date(message.getTime().getTime() + 1000));
                                insert = false;
                                chatView.setNewMsg2DialogueRegion(message);
                                chatView.setNewMsg2DialogueRegion(extMsg);
                            }
                            // Stores the derived message built by tp 3, 10, 17 or 1024; the other
                            // branches leave extMsg null.
                            if (extMsg != null) {
                                messageRecordDataModel.insertSingleMessage(extMsg, "IM_Message");
                            }
                        }
                    }
                    catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
            if (insert) {
                chatView.setNewMsg2DialogueRegion(message);
            }
        }
    }

    /**
     * Sends a GET to the url; both the response stream and any failure are left unhandled.
     */
    public void excuteCallback(String url) {
        HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {

            @Override
            public void onComplete(InputStream inputStream) {

            }

            @Override
            public void onFailure(Exception e) {

            }

        });
    }

    @Override
    public void sendTypingStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - latestTypingTime > 4000L) {
            IMMessage message = generateIMMessage();
            message.setType(16);
            BodyExtension bodyExtension = new BodyExtension();
            IMLogic.instance().sendMessage(message, bodyExtension);
            latestTypingTime = System.currentTimeMillis();
        }
    }

    @Override
    public void reloadMessages() {
        int limit = curMsgNum > 0 ? curMsgNum : numPerPage;
        RecentConversation currentConversation = new RecentConversation();
        currentConversation.setId(chatView.getToId());
        boolean isInRecent = recentConvDataModel.selectRecentConvById(currentConversation);
        if (currentConversation.getUnread_msg_cont() > limit) {
            limit = currentConversation.getUnread_msg_cont();
        }
        // Fetched from offset 0; curMsgNum is reset to the number of rows actually returned.
        List<IMMessage> messages = messageRecordDataModel.getSingleMsg(chatView.getToId(), 0, limit);
        curMsgNum = messages.size();
        // A welcome placeholder of type -321 is added whenever messages exist: just before the
        // newest message when welcomeEnabled is set, otherwise at the very end.
        IMMessage welcomeMsg = new IMMessage();
        welcomeMsg.setMsgType(-321);
        if (messages.size() > 0) {
            Collections.reverse(messages);
            // Oldest first now: the last message is the latest, the first one sets historyTime.
            IMMessage last = messages.get(messages.size() - 1);
            oldestMsgTime = last.getTime().getTime();
            // One millisecond before the oldest loaded message, the point from which
            // loadOfflineHistory asks the server for older messages.
            historyTime = messages.get(0).getTime().getTime() - 1;
            if (welcomeEnabled) {
                messages.add(messages.size() - 1, welcomeMsg);
            }
            else {
                messages.add(welcomeMsg);
            }
            chatView.setHistoryMessage(messages, 0);
            // Called with null instead of the id clause that receiveMsg passes.
            messageRecordDataModel.updateSingleMsg(chatView.getToId(), null);
            // The list sent for receipts includes the welcome placeholder; sendReadReceipts drops
            // any id that is empty.
            if (currentConversation.getUnread_msg_cont() > 0) {
                List<String> msgIds = new ArrayList<>();
                int i = 0;
                while (i < messages.size()) {
                    msgIds.add(messages.get(i).getId());
                    i++;
                }
                sendReadReceipts(msgIds);
            }
            long timestamp = last.getTime().getTime();
            // The recent row is rewritten only when it exists and has unread messages, an older
            // last time, or an at-mention flag. The last-message fields move only when the newest
            // loaded message is newer, while unread and the at flag are always cleared.
            if (isInRecent && (currentConversation.getUnread_msg_cont() > 0 || currentConversation.getLastMsgTime() < timestamp || !TextUtils
                    .isEmpty(currentConversation.getHasAtMsg()))) {
                if (currentConversation.getLastMsgTime() < timestamp) {
                    currentConversation.setLastMsgTime(timestamp);
                    currentConversation.setLastMsg(last.getBody());
                    currentConversation.setMsgType(last.getMsgType());
                }
                currentConversation.setHasAtMsg("");
                currentConversation.setUnread_msg_cont(0);
                recentConvDataModel.insertRecentConvToLocal(currentConversation);
            }
        }
        else {
            // Empty store: oldestMsgTime becomes now and no welcome placeholder is added.
            oldestMsgTime = System.currentTimeMillis();
            chatView.setHistoryMessage(messages, 0);
        }
    }

    /**
     * Sends a type-32768 message whose ext, extendInfo and ochat entry all hold the uuid string.
     * showUI and insertDb control display and storage separately, and storage never touches the
     * recent list.
     */
    public void sendCommand(String uuid, boolean insertDb, boolean showUI) {
        final IMMessage imMessage = generateIMMessage();
        final BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(imMessage.getId());
        bodyExtension.setMsgType(String.valueOf(32768));
        bodyExtension.setMaType("4");
        bodyExtension.extMap.put("ochat", uuid);
        bodyExtension.setExtendInfo(uuid);
        imMessage.setBody("unknown");
        imMessage.setMsgType(32768);
        imMessage.setExt(uuid);
        IMLogic.instance().sendMessage(imMessage, bodyExtension);
        if (showUI) {
            chatView.setNewMsg2DialogueRegion(imMessage);
        }
        if (insertDb) {
            updateDbOnSuccess(imMessage, false);
        }
    }

    /**
     * Used by sendImage for non-robot sessions; sendImage replaces its body, ext and type straight
     * afterwards.
     */
    private IMMessage buildUnknownMessage(String ext) {
        IMMessage msg = generateIMMessage();
        msg.setExt(ext);
        msg.setMsgType(16384);
        msg.setBody("unknown");
        msg.setMaType("4");
        return msg;
    }

    /**
     * Robot-session counterpart of buildUnknownMessage; only the fixed body text differs.
     */
    private IMMessage buildUnsupportedMessage(String ext) {
        IMMessage msg = generateIMMessage();
        msg.setExt(ext);
        msg.setMsgType(16384);
        msg.setBody("客户端不支持此类型消息");
        msg.setMaType("4");
        return msg;
    }

    /**
     * As called from sendMsg, the first argument is a JSON object with sid and cctnt; it becomes
     * the ext, the extendInfo and the ochat entry. The send runs before storage, so an isSuccess
     * of 0 from a failed send is in place when the message is stored.
     */
    public void sendOchatMsg(String sid, String body) {
        IMMessage msg = generateIMMessage();
        BodyExtension bodyExtension = new BodyExtension();
        // msgid
        bodyExtension.setId(msg.getId());
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setMaType("4");
        bodyExtension.setExtendInfo(sid);
        bodyExtension.extMap.put("ochat", sid);
        msg.setExt(sid);
        msg.setMsgType(1);
        msg.setBody(body);
        msg.setMaType("4");
        if (!IMLogic.instance().sendMessage(msg, bodyExtension)) {
            msg.setIsSuccess(0);
        }
        updateDbOnSuccess(msg, true);
        curMsgNum++;
        chatView.setNewMsg2DialogueRegion(msg);
    }

    /**
     * Same flow as sendOchatMsg but typed 16384 and with no ochat entry; sendMsg passes the full
     * consult Message JSON here.
     */
    public void sendRobotMsg(String sid, String body) {
        IMMessage msg = generateIMMessage();
        BodyExtension bodyExtension = new BodyExtension();
        // msgid
        bodyExtension.setId(msg.getId());
        bodyExtension.setMsgType(String.valueOf(16384));
        bodyExtension.setMaType("4");
        bodyExtension.setExtendInfo(sid);
        msg.setExt(sid);
        msg.setMsgType(16384);
        msg.setBody(body);
        msg.setMaType("4");
        if (!IMLogic.instance().sendMessage(msg, bodyExtension)) {
            msg.setIsSuccess(0);
        }
        updateDbOnSuccess(msg, true);
        curMsgNum++;
        chatView.setNewMsg2DialogueRegion(msg);
    }

    /**
     * Sends type-64 receipts from and to the current user's own jid, with the chat id in
     * extendInfo. Empty ids are skipped and the rest are batched 100 per body, so 250 ids give
     * bodies of 100, 100 and 50 entries. The same message object and id are reused for every
     * batch.
     */
    private void sendReadReceipts(List<String> msgExt) {
        IMMessage imMessage = generateIMMessage();
        imMessage.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        imMessage.setToID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        imMessage.setType(64);
        BodyExtension ext = new BodyExtension();
        ext.setId(imMessage.getId());
        ext.setMaType("4");
        ext.setMsgType(String.valueOf(1));
        ext.setExtendInfo(chatView.getToId());
        List<ReadMsgResult> readMsgResults = new ArrayList<>(100);
        int i = 0;
        while (i < msgExt.size()) {
            if (!TextUtils.isEmpty(msgExt.get(i))) {
                ReadMsgResult item = new ReadMsgResult();
                item.id = msgExt.get(i);
                readMsgResults.add(item);
                if (readMsgResults.size() == 100) {
                    String json = JsonUtils.getGson().toJson(readMsgResults);
                    imMessage.setBody(json);
                    IMLogic.instance().sendMessage(imMessage, ext);
                    readMsgResults.clear();
                }
            }
            i++;
        }
        if (readMsgResults.size() > 0) {
            String json = JsonUtils.getGson().toJson(readMsgResults);
            imMessage.setBody(json);
            IMLogic.instance().sendMessage(imMessage, ext);
        }
    }

    /**
     * Asks the server for up to numPerPage messages before historyTime; on failure the view gets
     * null history.
     */
    private void loadOfflineHistory() {
        MessageAPI.getSingleChatOfflineMsg(CurrentPreference.getInstance().getUserId(), chatView.getToId(),
                historyTime, numPerPage, 0, new ProtocolCallback.UnitCallback() {

                    @Override
                    public void onCompleted(Object result) {
                        handleOfflineResult((OfflineSingleMsgResult) result);
                    }

                    @Override
                    public void onFailure() {
                        chatView.setHistoryMessage(null, 0);
                    }

                    // An empty result shows one local notice the first time and sets noMsg, and
                    // later empty results pass null. Otherwise each XML body is parsed and
                    // converted, and kept unless its type is 1024 or 128. The stored and shown
                    // messages also add to curMsgNum.
                    public void handleOfflineResult(OfflineSingleMsgResult result) {
                        final List<IMMessage> offlineMessages = new ArrayList<IMMessage>();
                        if (result == null || ListUtil.isEmpty(result.data)) {
                            if (!noMsg) {
                                final IMMessage imMessage = new IMMessage();
                                imMessage.setId(UUID.randomUUID().toString());
                                imMessage.setDirection(2);
                                imMessage.setMsgType(1);
                                imMessage.setBody("没有更多消息了");
                                offlineMessages.add(0, imMessage);
                                chatView.addHistoryMessage(offlineMessages);
                                noMsg = true;
                            }
                            else {
                                chatView.addHistoryMessage(null);
                            }
                            return;
                        }
                        List<OfflineSingleMsgResult.OfflineMsgResult> list = result.data;
                        // Shadows the field; it takes the time of the first converted message,
                        // including ones later skipped, and the field is set through
                        // ConsultSessionPresenter.this below. If nothing converts, the field
                        // becomes -1.
                        long historyTime = 0;
                        for (int i = 0; i < list.size(); i++) {
                            OfflineSingleMsgResult.OfflineMsgResult single = list.get(i);
                            if (!TextUtils.isEmpty(single.B)) {
                                com.lantalio.imsdk.jivesoftware.smack.packet.Message msg = null;
                                // A parse failure is logged and that entry is skipped, because msg
                                // stays null.
                                try {
                                    msg = PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(single.B));
                                }
                                catch (XmlPullParserException e) {
                                    LogUtil.e("consult presenter", e);
                                }
                                catch (IOException e) {
                                    LogUtil.e("consult presenter", e);
                                }
                                catch (SmackException e) {
                                    LogUtil.e("consult presenter", e);
                                }
                                if (msg != null) {
                                    if (TextUtils.isEmpty(msg.getFrom())) {
                                        // A missing sender is rebuilt from the user and host
                                        // fields, so F u1 and FH h gives u1@h; the recipient is
                                        // rebuilt the same way below.
                                        msg.setFrom(single.F + "@" + single.FH);
                                    }
                                    if (TextUtils.isEmpty(msg.getTo())) {
                                        msg.setTo(single.T + "@" + single.TH);
                                    }
                                    final IMMessage imMessage = IMLogic.instance().getInstantMessageIsolation()
                                                                       .parseMessage2IMMsg(msg);
                                    if (imMessage != null) {
                                        if (historyTime == 0) {
                                            historyTime = imMessage.getTime().getTime();
                                        }
                                        //忽略类型为1024的消息和阅后即焚消息
                                        if (imMessage.getMsgType() != 1024 && 128 != imMessage.getMsgType()) {
                                            ReloadDataAfterReconnect.preHandleSingle(imMessage, single.F + "@" + single
                                                    .FH, single.T + "@" + single.TH);
                                            imMessage.setIsRead(single.R);
                                            offlineMessages.add(imMessage);
                                        }
                                    }
                                }
                            }
                        }
                        ConsultSessionPresenter.this.historyTime = historyTime - 1;
                        if (offlineMessages.size() > 0) {
                            messageRecordDataModel.insertSingleMessage(offlineMessages, chatView.getToId());
                            curMsgNum += offlineMessages.size();
                            chatView.addHistoryMessage(offlineMessages);
                        }
                        // Clearing noMsg after a non-empty page lets the next empty result show
                        // the notice again.
                        noMsg = false;
                    }

                }
        );
    }

    @Override
    public void showMoreOldMsg(boolean isFromOfflineDb) {
        List<IMMessage> messages = messageRecordDataModel
                .getSingleMsg(chatView.getToId(), curMsgNum, numPerPage);
        if (messages.size() > 0) {
            curMsgNum += messages.size();
            historyTime = messages.get(messages.size() - 1).getTime().getTime() - 1;
            Collections.reverse(messages);
            chatView.addHistoryMessage(messages);
        }
        else {
            loadOfflineHistory();
        }

    }

    @Override
    public void sendSayHelloMessage(Map<String, Object> params) {
        // Passes params to Protocol.sayHello unchanged.
        Protocol.sayHello(params);
    }

    @Override
    public void noticeChatinFromList() {
    }

    @Override
    public void sendImage() {
        final File file = new File(chatView.getUploadImg());
        BitmapFactory.Options size = ImageUtils.getImageSize(file.getPath());
        final int thumbnailWidth = size.outWidth;
        final int thumbnailHeight = size.outHeight;
        final String html = ChatTextHelper.textToImgHtml("file://" + file.getAbsolutePath(),
                thumbnailWidth,
                thumbnailHeight);
        final Message message = new Message();
        message.from = chatView.getFromId();
        message.to = consultView.getRealTo();
        message.tp = 2;
        message.mId = mIdGen.incrementAndGet();
        message.businessType = consultView.getBusinessType();
        message.businessId = chatView.getToId();
        message.sId = consultView.getSid();
        message.tcookie = UCUtilsProxy.getInstanse().get_tcookie();
        message.qcookie = UCUtilsProxy.getInstanse().get_qcookie();
        message.vcookie = UCUtilsProxy.getInstanse().get_vcookie();
        final ImageInfo ii = new ImageInfo();
        ii.url = "file://" + file.getAbsolutePath();
        ii.ow = thumbnailWidth;
        ii.oh = thumbnailHeight;
        ii.name = file.getName();
        message.ctnt = JsonUtils.getGson().toJson(ii);
        final IMMessage imMessage;
        final BodyExtension extension = new BodyExtension();
        // The body, ext and type set by either builder are replaced on the following lines, so
        // only the generated ids and addressing carry over.
        if (consultView.isRbt()) {
            imMessage = buildUnsupportedMessage(JsonUtils.getGson().toJson(message));
        }
        else {
            imMessage = buildUnknownMessage(JsonUtils.getGson().toJson(message));
        }
        imMessage.setBody(html);
        imMessage.setExt(html);
        imMessage.setMsgType(1);
        // Snap mode turns the type into 128 here, with an empty extension so the HTML body is
        // wrapped; the upload callback checks for 128 to wrap again with the upload JSON.
        if (snapStatus) {
            handleSnapMessage(imMessage, extension);
        }
        chatView.setNewMsg2DialogueRegion(imMessage);
        curMsgNum++;
        // Packets for one conversation form a singly linked list headed in packetMap: the new
        // packet is appended at the tail found by following next until null, or becomes the
        // flagged first entry when the conversation has none.
        final ImageMessageQueue.ImgMsgPacket packet = new ImageMessageQueue.ImgMsgPacket();
        packet.key = chatView.getToId();
        if (ImageMessageQueue.packetMap.containsKey(chatView.getToId())) {
            ImageMessageQueue.ImgMsgPacket last = ImageMessageQueue.packetMap.get(chatView.getToId());
            for (; last.next != null; last = last.next) {
            }
            last.next = packet;
        }
        else {
            packet.isFirst = true;
            ImageMessageQueue.packetMap.put(packet.key, packet);
        }
        updateDbOnSuccess(imMessage, true);
        UploadImageRequest request = new UploadImageRequest();
        request.filePath = file.getPath();
        request.FileType = 1;
        request.id = imMessage.getId();
        request.requestComplete = new IUploadRequestComplete() {

            @Override
            public void onRequestComplete(final String response, final UploadImageResult result) {
                // A missing URL counts as failure, same as onError: the packet leaves the queue
                // and the message is marked failed.
                if (result == null || TextUtils.isEmpty(result.httpUrl)) {
                    packet.removed();
                    imMessage.setIsSuccess(0);
                }
                else {
                    // Copies the local file into the disk cache under the uploaded path, so later
                    // display of that URL can read it from cache.
                    String path = QtalkStringUtils.addFilePathDomain(result.httpUrl);
                    File diskFile = MyDiskCache.getFile(path);
                    FileUtils.copy(file, diskFile);
                    String html = ChatTextHelper.textToImgHtml(result.httpUrl, thumbnailWidth, thumbnailHeight);
                    ii.url = path;
                    imMessage.setBody(html);
                    // cctnt 中带上传后的图片地址
                    message.ctnt = JsonUtils.getGson().toJson(ii);
                    Map<String, Object> params = new HashMap<>();
                    params.put("sid", message.sId);
                    params.put("cctnt", message.ctnt);
                    params.put("tp", 2);
                    params.put("t", 7);
                    String extendInfo = JsonUtils.getGson().toJson(params);
                    extension.setId(imMessage.getId());
                    extension.setMsgType(String.valueOf(1));
                    extension.setMaType("4");
                    imMessage.setExt(extendInfo);
                    extension.setExtendInfo(extendInfo);
                    // Only non-robot sessions get the ochat entry; robot sessions send the JSON
                    // through extendInfo alone.
                    if (!consultView.isRbt()) {
                        extension.extMap.put("ochat", extendInfo);
                    }
                    // Now extendInfo is non-empty and the extension type is 1, so
                    // handleSnapMessage wraps the upload JSON with type 1 instead of the HTML
                    // body.
                    if (imMessage.getMsgType() == 128) {
                        handleSnapMessage(imMessage, extension);
                        extension.setMsgType(String.valueOf(128));
                    }
                    packet.message = imMessage;
                    packet.bodyExtension = extension;
                    // approveSend is reached only after the message and extension are both
                    // attached to the packet.
                    packet.approveSend();
                }
            }

            @Override
            public void onError(String response) {
                packet.removed();
                imMessage.setIsSuccess(0);
            }
        };
        // Hands the request to the shared uploader; the callbacks above run when it finishes.
        CommonUploader.getInstance().setUploadImageRequest(request);
    }

    @Override
    public void setShakeMessage() {

    }

    public void exitQueue(String toJid) {
        consultView.setIsRbt(consultView.isRbt());
    }

    @Override
    public void transferConversation() {

    }

    @Override
    protected void updateRevokeDbOnSuccess(IMMessage message, boolean updateRecent) {

    }

}
