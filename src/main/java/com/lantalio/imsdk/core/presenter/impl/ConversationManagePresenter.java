/*
 * Singleton presenter that routes incoming IM messages to per-type handlers and manages the
 * recent-conversation list shown by a list view. IMLogic notifies it as an Observer, and update
 * passes each IMMessage to handleMessage. handleMessage looks up the handler registered for the
 * message type and, when that handler returns true, posts a HasNewMessageEvent and may play a
 * new-message sound. showRecentConvs fills the shared convs field, which the delete, clear-record,
 * mark-read and all-read actions check before they write to the recent-conversation and
 * message-record data models. Read notices are built as IMMessages and sent through IMLogic.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lantalio.imsdk.core.XmppPlugin.BodyExtension;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.jsonbean.ReadMsgResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.IConversationsManagePresenter;
import com.lantalio.imsdk.core.presenter.messageHandler.AllReadMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.ChatMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.ConsultMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.GroupMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.HandlerType;
import com.lantalio.imsdk.core.presenter.messageHandler.HeadLineMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.IMessageHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.MstatMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.PublicPlatformNewsHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.RevokeMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.TypingMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.SyncChatReadStatusHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.SyncGroupReadStatusHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.TransMsgHandler;
import com.lantalio.imsdk.core.presenter.messageHandler.WebRtcHandler;
import com.lantalio.imsdk.core.presenter.model.IDictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.IFriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.ChatingExtentionDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.DictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.FriendsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.IConversationCallBack;
import com.lantalio.imsdk.core.presenter.view.IConversationListView;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MediaUtils;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class ConversationManagePresenter implements IConversationsManagePresenter, Observer {
    public final String TAG = ConversationManagePresenter.class.getSimpleName();
    /**
     * Maps the type code from IMMessage.getType() to its handler. It is filled once in the
     * constructor, and handleMessage drops any type with no entry.
     */
    public SparseArray<IMessageHandler> registerHandler = new SparseArray<IMessageHandler>();
    /**
     * Conversation ids whose notifications are muted. It stays null until loadDoNotDisturbList
     * runs, and while null prompt treats every conversation as unmuted.
     */
    public List<String> dndList;
    /**
     * Wall-clock time in milliseconds of the last eligible alert, which prompt uses to keep sounds
     * at least 500 ms apart.
     */
    public long lastMsgTime = 0;
    /**
     * The singleton is created eagerly at class load, so the handler table is built before
     * getInstance first returns.
     */
    private static final ConversationManagePresenter instance = new ConversationManagePresenter();
    /**
     * Listeners for raw IM bytes and connection state. This class only stores them; callers read
     * the list through getOnImMessageListeners.
     */
    private ArrayList<OnImMessageListener> onImMessageListeners = new ArrayList<OnImMessageListener>();

    /**
     * Each data model belongs to the singleton, so every caller of the presenter shares these
     * instances.
     */
    public IRecentConvDataModel recentConvDataModel = new RecentConvDataModel();
    public IMessageRecordDataModel messageRecordDataModel = new MessageRecordDataModel();
    public IFriendsDataModel friendsDataModel = new FriendsDataModel();
    public IDictionaryDataModel dictionaryDataModel = new DictionaryDataModel();
    public IPublishPlatformNewsDataModel publishPlatformNewsDataModel = new PublishPlatformNewsDataModel();
    public IPublishPlatformDataModel publishPlatformDataModel = new PublishPlatformDataModel();

    /** Each received message type goes to its handler. */
    private ConversationManagePresenter() {
        // SparseArray.put replaces any earlier entry, so each type code maps to exactly one
        // handler; supporting another message type means adding a put here.
        registerHandler.put(HandlerType.MSG_TYPE_CHAT, new ChatMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_GROUP, new GroupMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_HEADLINE, new HeadLineMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_MSTAT, new MstatMsgHandler());
        registerHandler.put(HandlerType.MSG_CHAT_READ_MARK, new SyncChatReadStatusHandler());
        registerHandler.put(HandlerType.MSG_GROUP_READ_MARK, new SyncGroupReadStatusHandler());
        registerHandler.put(HandlerType.MSG_ALL_READ, new AllReadMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_SUBSCRIPT, new PublicPlatformNewsHandler());
        registerHandler.put(HandlerType.MSG_TYPE_TRANS, new TransMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_REVOKE, new RevokeMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_CONSULT, new ConsultMsgHandler());
        registerHandler.put(HandlerType.MSG_TYPE_WEBRTC, new WebRtcHandler());
        registerHandler.put(HandlerType.MSG_TYPING, new TypingMsgHandler());
    }

    public static ConversationManagePresenter getInstance() {
        return instance;
    }

    /**
     * 加载消息免打扰列表
     */
    public void loadDoNotDisturbList() {
        // Reads the mute list from the chatting-extension model and also stores the same list in
        // InternDatas under the key dnd_list.
        ChatingExtentionDataModel cedm = new ChatingExtentionDataModel();
        dndList = cedm.getDndList();
        InternDatas.addData("dnd_list", dndList);
    }

    @Override
    public void setCoversationListView(IConversationListView view) {
        // The view supplies the id that the delete and mark-read calls act on and receives the
        // loaded list. It may be null, which showRecentConvs and markReadById check for.
        curConvView = view;
    }

    @Override
    public void deleteCoversation() {
        // The id comes from the view rather than from a parameter, so a view must be set before
        // this call.
        String jid = curConvView.getDeletedId();
        if (TextUtils.isEmpty(jid)) return;

        // Nothing is deleted unless a non-empty list has been loaded, even though the conversation
        // itself is looked up in storage and not in convs.
        if (convs != null && convs.size() > 0) {
            RecentConversation conv = new RecentConversation();
            conv.setId(jid);
            // The lookup runs before the delete so that conv carries the stored conversation type
            // that the branches below read.
            recentConvDataModel.selectRecentConvById(conv);
            recentConvDataModel.deleteRecentConvById(conv);

            // Type 1 destroys multi-chat history, while type 0 and every other type destroy
            // single-chat history. In each branch an empty-bodied message is then inserted, with a
            // fresh UUID, the current time, the conversation's type and the conversation as
            // recipient.
            if (conv.getConversationType() == 1) {
                messageRecordDataModel.destroyMultiChat(conv.getId());
                IMMessage m = new IMMessage();
                m.setConversationID(conv.getId());
                m.setId(UUID.randomUUID().toString());
                m.setBody(null);
                m.setTime(new Timestamp(System.currentTimeMillis()));
                m.setType(conv.getConversationType());
                m.setToID(conv.getId());
                m.setIsSuccess(1);

                messageRecordDataModel.insertMessage(m);
            } else if (conv.getConversationType()
                    == 0) {
                messageRecordDataModel.destroySingleChat(conv.getId());
                IMMessage m = new IMMessage();
                m.setConversationID(conv.getId());
                m.setId(UUID.randomUUID().toString());
                m.setBody(null);
                m.setTime(new Timestamp(System.currentTimeMillis()));
                m.setType(conv.getConversationType());
                m.setToID(conv.getId());
                m.setIsSuccess(1);

                messageRecordDataModel.insertMessage(m);
            } else {
                messageRecordDataModel.destroySingleChat(conv.getId());
                IMMessage m = new IMMessage();
                m.setConversationID(conv.getId());
                m.setId(UUID.randomUUID().toString());
                m.setBody(null);
                m.setTime(new Timestamp(System.currentTimeMillis()));
                m.setType(conv.getConversationType());
                m.setToID(conv.getId());
                m.setIsSuccess(1);

                messageRecordDataModel.insertMessage(m);
            }
            
            // A HasNewMessageEvent with a null message tells subscribers to refresh without
            // carrying a message.
            EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
        }
    }

    @Override
    public void deleteChatRecord() {
        // Same preconditions as deleteCoversation: a view with a non-empty id and a loaded,
        // non-empty convs.
        String jid = curConvView.getDeletedId();
        if (TextUtils.isEmpty(jid)) return;
        if (convs != null && convs.size() > 0) {
            boolean isSend = false;
            RecentConversation conv = new RecentConversation();
            conv.setId(jid);
            recentConvDataModel.selectRecentConvById(conv);
            // Types 0, 4 and 16384 fall through to the single-chat clearing below. Type 1 clears
            // multi-chat messages and sets isSend, and any other type returns with nothing
            // changed. For example, type 4 leaves isSend false, so clearSingleMsg runs.
            switch (conv.getConversationType()) {
                case 0:
                case 4:
                case 16384:
                    break;
                case 1:
                    messageRecordDataModel.clearMultiMsg(conv.getId());
                    IMMessage m = new IMMessage();
                    m.setConversationID(conv.getId());
                    m.setId(UUID.randomUUID().toString());
                    m.setBody(null);
                    m.setTime(new Timestamp(System.currentTimeMillis()));
                    m.setType(conv.getConversationType());
                    m.setToID(conv.getId());
                    m.setIsSuccess(1);

                    // As in deleteCoversation, an empty-bodied message stamped with the current
                    // time is inserted after clearing.
                    messageRecordDataModel.insertMessage(m);
                    isSend = true;
                    break;
                default:
                    return;
            }

            if (!isSend) {
                messageRecordDataModel.clearSingleMsg(conv.getId());
                IMMessage m = new IMMessage();
                m.setConversationID(conv.getId());
                m.setId(UUID.randomUUID().toString());
                m.setBody(null);
                m.setTime(new Timestamp(System.currentTimeMillis()));
                m.setType(conv.getConversationType());
                m.setToID(conv.getId());
                m.setIsSuccess(1);

                messageRecordDataModel.insertMessage(m);
            }

            // The conversation row is kept, but it is written back with an empty last message and
            // zero unread.
            conv.setLastMsg("");
            conv.setUnread_msg_cont(0);
            recentConvDataModel.insertRecentConvToLocal(conv);

            EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
        }
    }

    @Override
    public void showRecentConvs() {
        // readAll defaults to false, so with no view attached only unread conversations are
        // loaded.
        boolean readAll = false;
        if (curConvView != null) {
            readAll = curConvView.readAllConversations();
        }
        try {
            if (readAll)
                convs = recentConvDataModel.loadRecentConv4mLocal();
            else
                convs = recentConvDataModel.loadRecentUnReadConv4mLocal();
        } catch (Exception e) {
            // If loading fails, convs becomes an empty list rather than keeping its old value, so
            // the view is shown nothing.
            convs = new ArrayList<RecentConversation>();
        }
        if (curConvView != null) {
            curConvView.setRecentConvList(convs);
        }
    }

    @Override
    public void handleMessage(IMMessage message) {
        // The handler is chosen by message.getType(). A true result from the handler means the
        // user should be alerted, and the conversation id is passed as the key for the mute check.
        IMessageHandler messageHandler = registerHandler.get(message.getType());
        if (messageHandler != null) {
            if (messageHandler.handleMessage(message, this)) {
                prompt(message, message.getConversationID(), true);
            }
        }
    }

    private void prompt(IMMessage message, String from, boolean isSendNotifyAllowed) {
        // The event is posted for every prompted message, before any mute or sound check.
        EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(message));
        // Messages with msgType 15 still post the event but never reach the sound logic.
        if (message.getMsgType() != 15) {
            // indexOf returning -1 means the conversation is not muted; a null list mutes nothing.
            if (dndList == null || dndList.indexOf(from) == -1) {
                // The sound plays only for incoming messages (direction 0) and at most once per
                // 500 ms. If the last alert was at 10,000 ms, a message at 10,400 ms stays silent
                // and one at 10,600 ms may sound.
                if (isSendNotifyAllowed && System.currentTimeMillis() - lastMsgTime > 500 && message
                    .getDirection() == 0) {
                    if (CurrentPreference.getInstance().isTurnOnMsgSound()) {
                        try {
                            MediaUtils.playNewMsgSound(QunarIMApp.getContext());
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                        }
                    }
                    // lastMsgTime advances even when the sound preference is off or playback
                    // throws, so the 500 ms window counts from the last eligible message.
                    lastMsgTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 将该账号所有未读消息都标记为已读
     */
    private void sendAllReadMsg() {
        // Builds a self-addressed message, with from and to both set to the current user's jid, of
        // type 512. Its body is a JSON object holding the current time in milliseconds under T,
        // for example {"T":12345}.
        IMMessage text = new IMMessage();
        Date date = Calendar.getInstance().getTime();
        String uuid = UUID.randomUUID().toString();
        text.setId(uuid);
        text.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setToID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setMessageID(uuid);
        text.setTime(date);
        text.setDirection(1);
        text.setIsRead(1);
        text.setIsSuccess(1);
        text.setType(512);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(text.getId());
        // The body extension carries the message's own id plus the same maType and msgType strings
        // used by all three read-notice senders in this class.
        bodyExtension.setMaType("4");
        bodyExtension.setMsgType(String.valueOf(1));
        text.setBody("{\"T\":" + System.currentTimeMillis() + "}");
        IMLogic.instance().sendMessage(text, bodyExtension);
    }

    @Override
    public void allRead() {
        boolean isNeed = false;
        // Scans convs for any unread count above zero. If none is found, nothing is sent or reset.
        for (int i = 0; i < convs.size(); i++) {
            if (convs.get(i).getUnread_msg_cont() > 0) {
                isNeed = true;
                break;
            }
        }
        if (isNeed) {
            // The notice is sent first, then local conversation counts and message read flags are
            // reset, and finally a refresh event is posted.
            sendAllReadMsg();
            recentConvDataModel.resetAllConv();

            messageRecordDataModel.resetReadStatusOfAllMsg();
            EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
        }
    }

    @Override
    public void markReadById() {
        if (curConvView != null) {
            // The target id comes from the view's getDeletedId, as in the delete methods.
            String jid = curConvView.getDeletedId();
            if (TextUtils.isEmpty(jid)) return;
            if (convs != null && convs.size() > 0) {
                RecentConversation conv = new RecentConversation();
                conv.setId(jid);
                recentConvDataModel.selectRecentConvById(conv);
                boolean isOk = false;
                // Toggles read state. A conversation with count 0 is marked unread by setting its
                // count to 1 locally, with nothing sent. An unread type 0 conversation sends chat
                // read notices for its unread messages, and an unread type 1 conversation sends a
                // group read notice with its last message time; both then drop the count to 0.
                if (conv.getUnread_msg_cont() == 0) {
                    isOk = true;
                    conv.setUnread_msg_cont(1);
                } else if (conv.getUnread_msg_cont() > 0) {
                    if (conv.getConversationType() == 0) {
                        List<IMMessage> l = messageRecordDataModel.getUnreadSingleMsg(conv.getId());
                        sendChatReadMsg(l, conv.getId());
                        isOk = true;
                    } else if (conv.getConversationType() == 1) {
                        sendGroupReadMsg(conv.getLastMsgTime(), conv.getId());
                        isOk = true;
                    }
                    // An unread conversation of any other type leaves isOk false, so nothing is
                    // saved or posted for it.
                    if (isOk)
                        conv.setUnread_msg_cont(0);
                }
                if (isOk) {
                    recentConvDataModel.insertRecentConvToLocal(conv);
                    EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));
                }
            }
        }
    }

    /**
     * Marks the given messages as read by sending their ids in batches of 100, reusing the same
     * message object and id for every batch. For 250 ids it sends 100, 100 and then 50; an empty
     * list sends nothing.
     */
    private void sendChatReadMsg(List<IMMessage> list, String jid) {
        IMMessage text = new IMMessage();
        Date date = Calendar.getInstance().getTime();
        String uuid = UUID.randomUUID().toString();
        text.setId(uuid);
        text.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setToID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setMessageID(uuid);
        text.setTime(date);
        text.setDirection(1);
        text.setIsRead(1);
        text.setIsSuccess(1);
        text.setType(64);
        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(text.getId());
        bodyExtension.setMaType("4");
        bodyExtension.setMsgType(String.valueOf(1));
        // extendInfo carries the conversation id passed in by the caller.
        bodyExtension.setExtendInfo(jid);
        List<ReadMsgResult> tempList = new ArrayList<ReadMsgResult>(100);
        for (int i = 0; i < list.size(); ++i) {
            ReadMsgResult result = new ReadMsgResult();
            result.id = list.get(i).getId();
            tempList.add(result);

            if (tempList.size() == 100) {
                text.setBody(JsonUtils.getGson().toJson(tempList));
                // The conversation id is taken from the first message of the list.
                text.setConversationID(list.get(0).getConversationID());
                IMLogic.instance().sendMessage(text, bodyExtension);
                // Clearing after each full batch keeps every body to at most 100 entries.
                tempList.clear();
            }
        }
        // Sends the remainder that did not fill a whole batch.
        if (tempList.size() > 0) {
            text.setBody(JsonUtils.getGson().toJson(tempList));
            text.setConversationID(list.get(0).getConversationID());
            IMLogic.instance().sendMessage(text, bodyExtension);
        }
    }

    /**
     * Unlike the chat notice, a group read notice carries a single entry that pairs the local part
     * of the group id with curtime. markReadById passes the conversation's last message time as
     * curtime, and the notice goes out through sendGroupMessage.
     */
    private void sendGroupReadMsg(long curtime, String groupid) {
        IMMessage text = new IMMessage();
        Date date = Calendar.getInstance().getTime();
        String uuid = UUID.randomUUID().toString();
        text.setId(uuid);
        text.setFromID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setToID(QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId()));
        text.setType(32);
        text.setTime(date);
        text.setIsSuccess(1);
        text.setMessageID(uuid);
        text.setDirection(1);

        BodyExtension bodyExtension = new BodyExtension();
        bodyExtension.setId(text.getId());
        bodyExtension.setMaType("4");
        bodyExtension.setMsgType(String.valueOf(1));
        bodyExtension.setExtendInfo(groupid);

        ReadMsgResult result = new ReadMsgResult();
        result.id = QtalkStringUtils.parseLocalpart(groupid);
        result.t = curtime;
        List<ReadMsgResult> tempList = new ArrayList<ReadMsgResult>(1);
        tempList.add(result);

        text.setBody(JsonUtils.getGson().toJson(tempList));
        IMLogic.instance().sendGroupMessage(text, bodyExtension);
    }

    @Override
    public void clearConv() {
        try{
            // A failure while clearing the table is only logged, and the view still receives an
            // empty list.
            recentConvDataModel.clearTable();
        }catch ( Exception e ){
            LogUtil.e(TAG, e);
        }

        if (curConvView != null) {
            curConvView.setRecentConvList(new ArrayList<>());
        }
    }

    /**
     * Last list loaded by showRecentConvs, and null until then. The delete and mark-read methods
     * use it only to check that a non-empty list was loaded.
     */
    public List<RecentConversation> convs;
    /**
     * Current list view, set through setCoversationListView; it may be null.
     */
    public IConversationListView curConvView;

    @Override
    public void update(Observable observable, Object data) {
        // Only IMMessage notifications from IMLogic are handled; any other observable or payload
        // is ignored.
        if (observable instanceof IMLogic) {
            if (data instanceof IMMessage) {
                handleMessage((IMMessage) data);
            }
        }
    }


    /**
     * Gives the callback a one-line preview of the newest message plus the total unread count.
     * With no message it passes a fixed text and 0. For type 16384 the preview is a fixed prefix
     * plus the content text. Otherwise the sender's nickname is loaded first and the callback is
     * called from finish, so the result may arrive later.
     */
    void loadLastMessage(final IConversationCallBack callBack) {
        // Both values are read before branching and are final so the nickname callback can use
        // them.
        final int unread = recentConvDataModel.getTotalOfUnread();
        final IMMessage message = messageRecordDataModel.getLastMessage();
        if(message == null){
            callBack.setLastMessage("\u6682\u65e0\u65b0\u6d88\u606f", 0);
        }else if(message.getType() == 16384){
            String lastMessage = ChatTextHelper.showContentType(message, message.getBody(),
                    message.getMsgType());
            String str = "\u53bb\u54ea\u513f\u5ba2\u670d: "+lastMessage;
            callBack.setLastMessage(str, unread);
        }else{
            String id = message.getFromID();
            ProfileUtils.loadNickName(id, false, new ProfileUtils.LoadNickNameCallback() {
                @Override
                public void finish(String nickName) {
                    String lastMessage = ChatTextHelper.showContentType(message, message.getBody(),
                            message.getMsgType());
                    String str = nickName+": "+lastMessage;
                    callBack.setLastMessage(str, unread);
                }
            });
        }
    }

    /**
     * Callback for raw IM traffic and connection state. This class keeps the registered listeners
     * but never calls them itself.
     */
    public interface OnImMessageListener {
        void onImMessage(byte[] bytes);

        void onConnected();

        void onClosed();
    }


    /**
     * Duplicates are not checked, so registering one listener twice adds it twice;
     * ArrayList.remove then takes out only one occurrence.
     */
    public void registerImListner(OnImMessageListener imMessageListener) {
        onImMessageListeners.add(imMessageListener);
    }

    public void unregisterImListener(OnImMessageListener imMessageListener) {
        onImMessageListeners.remove(imMessageListener);
    }

    /**
     * Returns the field itself, so a caller's changes to it alter registration directly.
     */
    public ArrayList<OnImMessageListener> getOnImMessageListeners() {
        return onImMessageListeners;
    }

}
