/*
 * Restores chat state after a reconnect by pulling friend requests, offline one-to-one messages,
 * offline group messages and server read marks, then storing them in the local message,
 * platform-news, dictionary and recent-conversation tables. loadHistoryUntilInited must run first:
 * it reads local watermarks into static fields and then sets the volatile selectDbOk flag, which
 * startGetP2PHistory and startGetGroupHistory poll before they use those fields. Each fetch
 * converts raw XML records to IMMessage objects, fixes their direction and read flag, and ends in
 * saveMessageToDatabase, which rebuilds the recent-conversation rows and posts EventBus
 * notifications. Server callbacks ignore failures and empty results.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.jsonbean.BatchGroupHistoryMessageResult;
import com.lantalio.imsdk.core.jsonbean.InviteInfo;
import com.lantalio.imsdk.core.jsonbean.MultiOfflineMsgResult;
import com.lantalio.imsdk.core.jsonbean.OfflineSingleMsgResult;
import com.lantalio.imsdk.core.module.BuddyRequest;
import com.lantalio.imsdk.core.module.ConversationParams;
import com.lantalio.imsdk.core.module.Dictionary;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.IMMessageWrapper;
import com.lantalio.imsdk.core.module.PublishPlatform;
import com.lantalio.imsdk.core.module.PublishPlatformNews;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.module.TupleModel;
import com.lantalio.imsdk.core.module.UserVCard;
import com.lantalio.imsdk.core.presenter.model.IBuddyRequestDatamodel;
import com.lantalio.imsdk.core.presenter.model.IDictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.IMessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.IPublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.BuddyRequestDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.DictionaryDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.PublishPlatformNewsDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.protocol.MessageAPI;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MessageUtils;
import com.lantalio.imsdk.core.util.ProfileUtils;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.event.EventBus;
import org.jivesoftware.smack.SmackException;
import com.lantalio.imsdk.jivesoftware.smack.packet.Message;
import com.lantalio.imsdk.jivesoftware.smack.util.PacketParserUtils;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 封装了当qchat或者网络断开连接后重新加载离线消息和未读用户信息的逻辑
 */

public class ReloadDataAfterReconnect{
    private static final String TAG = "ReloadDataAfterReconnect";
    /**
     * Per-group key/value pairs from the local message table, whose value is parsed as a
     * millisecond time; filled by loadHistoryUntilInited and set to null once startGetGroupHistory
     * has used it.
     */
    private static List<TupleModel> tupleModels;

    /**
     * Shared static data models; methods that need the platform tables build their own instances
     * instead.
     */
    private final static IMessageRecordDataModel messageRecordDataModel = new MessageRecordDataModel();
    private final static IRecentConvDataModel recentConvDataModel = new RecentConvDataModel();
    private final static IPublishPlatformNewsDataModel publishPlatformNewsDataModel = new PublishPlatformNewsDataModel();
    /**
     * Lower time bound for the offline one-to-one fetch, in milliseconds, set by
     * loadHistoryUntilInited.
     */
    private static long singleLatestTime;
    /**
     * Volatile so that threads polling in startGetP2PHistory and startGetGroupHistory see the
     * write made at the end of loadHistoryUntilInited.
     */
    private static volatile boolean selectDbOk = false;
    private final static IDictionaryDataModel dictionaryDataModel = new DictionaryDataModel();

	public static void startGetFriendRequests() {
		// Asks the server for invites newer than the stored friend-request time; the callback
		// turns each invite into a BuddyRequest, moves the stored time forward and bumps the
		// friend-request conversation.
		Protocol.getInviteInfo(CurrentPreference.getInstance().getUserId(),
				CurrentPreference.getInstance().getFriendRequestTime(),
				new ProtocolCallback.UnitCallback<InviteInfo>() {
					@Override
					protected void onCompleted(InviteInfo inviteInfo) {
						if (inviteInfo != null && inviteInfo.ret
								&& !ListUtil.isEmpty(inviteInfo.data)) {
							List<BuddyRequest> buddyRequests = new ArrayList<>(
									inviteInfo.data.size());
							// Starts from the stored watermark so that it only moves forward, even
							// when every returned invite is older.
							long requestTime = CurrentPreference.getInstance()
									.getFriendRequestTime();
							int countNew = 0;
							for (InviteInfo.FriendsInvite invightinfo : inviteInfo.data) {
								BuddyRequest oneRequest = new BuddyRequest();
								oneRequest.setId(invightinfo.I);
								oneRequest.setReason(invightinfo.B);
								oneRequest.setStatus(0);
								boolean isFromMe = invightinfo.I
										.equals(CurrentPreference.getInstance()
												.getUserId());
								oneRequest.setDirection(isFromMe ? 1 : 0);
								// T holds seconds and is scaled to milliseconds, so "1500" becomes
								// 1,500,000; a value that is not numeric throws
								// NumberFormatException out of the callback.
								oneRequest.setTime(Long
										.parseLong(invightinfo.T) * 1000);
								buddyRequests.add(oneRequest);
								if(requestTime < oneRequest.getTime())
								{
									requestTime = oneRequest.getTime();
								}
								if (oneRequest.getDirection() == 0) {
									countNew++;
								}
							}
							IBuddyRequestDatamodel bModel = new BuddyRequestDataModel();
							// The highest invite time is written to the preferences and persisted
							// before the requests are inserted, so the next call asks only for
							// later invites.
							CurrentPreference.getInstance().setFriendRequestTime(requestTime);
							 CurrentPreference.getInstance().saveExtConfig();
							 bModel.insertOrUpdateBuddyRequests(buddyRequests);
							// The conversation row is touched only when at least one incoming
							// invite arrived; invites that are all outgoing are stored but leave
							// the list alone.
							if (countNew > 0) {
								RecentConversation recentConv = new RecentConversation();
								recentConv.setId("request_friends");
								// Loads any existing row into recentConv so that its current
								// unread count is kept; the count then grows by countNew, for
								// example 2 stored plus 3 new gives 5.
								recentConvDataModel.selectRecentConvById(recentConv);
								recentConv.setLastMsgTime(System
												.currentTimeMillis());
								recentConv
										.setLastMsg("有新的好友请求");
								recentConv.setFullname("好友请求");
								recentConv
										.setConversationType(2048);
								recentConv.setMsgType(1);
								recentConv.setUnread_msg_cont(recentConv
										.getUnread_msg_cont()
										+ countNew);
								recentConvDataModel.insertRecentConvToLocal(recentConv);
							}
						}
					}

					@Override
					protected void onFailure() {
					}
				});
	}

    /**
     * 请求查询离线消息
     */
    public static void startGetP2PHistory() {
        // Busy-waits in 50 ms steps until loadHistoryUntilInited has set singleLatestTime, so the
        // caller must not be on the thread that performs that load.
        while (!selectDbOk) {
            SystemClock.sleep(50);
        }
        // Server read marks for local unread messages are requested first; both calls then
        // complete on their own callbacks.
        getReadedP2PMessage();
        getAllOfflineP2PMsg(CurrentPreference.getInstance().getUserId(), singleLatestTime);
    }

    /**
     * Merges the caller's group list with the stored per-group times, clamps each time to at most
     * fourteen days back, and requests offline group messages from those times.
     */
    public static void startGetGroupHistory(List<TupleModel> localList) {
        while (!selectDbOk) {
            SystemClock.sleep(50);
        }
        // In qtalk mode it waits for the user's full name, which preHandleMulti compares with
        // sender nicknames to spot the user's own messages; the loop gives up after the counter
        // reaches 300, that is after 299 sleeps of 50 ms, about 15 seconds.
        int count = 1;
        while (CurrentPreference.isQtalk && TextUtils.isEmpty(CurrentPreference.getInstance().getFullName())) {
            SystemClock.sleep(50);
            count++;
            if (count == 300) {
            	break;
            }
        }
        
        // Without a full name the own-message check cannot work, so the fetch is dropped for this
        // run.
        if (CurrentPreference.isQtalk && TextUtils.isEmpty(CurrentPreference.getInstance().getFullName())) {
            return;
        }
        // A copy of the caller's list is taken because the next line removes entries from the
        // caller's own list.
        List<TupleModel> latestList = new ArrayList<>(localList.size());
        latestList.addAll(localList);
		// By TupleModel equality: with local [A, B] and stored [A, C], local shrinks to [B],
		// stored keeps only [A], and adding B gives [A, B]; stored entries that the caller's list
		// lacks are dropped.
		localList.removeAll(tupleModels);
		tupleModels.retainAll(latestList);
		tupleModels.addAll(localList);
        Map<String, Long> map = new HashMap<>();
        for (int i = 0; i < tupleModels.size(); i++) {
            TupleModel m = tupleModels.get(i);
            // A value that is not numeric throws NumberFormatException here.
            long latestmsgtime = Long.parseLong(m.value);
            // Fourteen days is 1,209,600,000 ms; a group last seen twenty days ago is fetched from
            // exactly fourteen days ago, while newer times pass through unchanged.
            if (System.currentTimeMillis() - latestmsgtime >= 14 * 24 * 60 * 60 * 1000L) {
                latestmsgtime = System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000L;
            }
            map.put(m.key, latestmsgtime);
        }
        LogUtil.d(TAG, "group size:" + map.size());
        getGoupHistoryMessage(map);
        // Cleared so that a later group fetch needs a fresh loadHistoryUntilInited.
        tupleModels = null;
    }

    /**
     * 初始化查询离线消息
     */
    public static void loadHistoryUntilInited() {
        // Reset first so that pollers wait while this reload is in progress.
        selectDbOk = false;
        tupleModels = messageRecordDataModel.getMsgEveryGroup();
        IMMessage message = messageRecordDataModel.getLatestSingleMsg("",true);
        PublishPlatformNews news = publishPlatformNewsDataModel.getLatestMsg();
        // The default bound is 48 hours before now, 172,800,000 ms; a stored one-to-one message
        // replaces it with that message's time even when the message is older.
        singleLatestTime = System.currentTimeMillis() - 48 * 60 * 60 * 1000L;
        if (message != null) {
            singleLatestTime = message.getTime().getTime();
        }
        // The latest platform news can only push the bound later: with the last message 96 hours
        // ago and news 10 hours ago, the fetch starts 10 hours ago.
        singleLatestTime = Math.max(singleLatestTime,news.latestUpdateTime);
        // Set last, after every watermark is written, because the flag is what releases the
        // waiting fetch methods.
        selectDbOk = true;
    }

    /**
     * Inserts the given messages into the group or the one-to-one table, then rebuilds one
     * recent-conversation row per conversation from the model's latest message and unread count; a
     * null or empty list skips the insert and only refreshes the rows.
     */
    public static void saveMessageToDatabase(List<IMMessage> messages, boolean isMulti) {
        if (!ListUtil.isEmpty(messages)) {
            if (isMulti) {
                messageRecordDataModel.insertMultipleMsg(messages,"");
            } else {
                messageRecordDataModel.insertSingleMessage(messages,"");
            }
        }
        // The map is read back from storage, so rows also cover conversations that received
        // nothing in this batch.
        Map<String, IMMessageWrapper> map = messageRecordDataModel.getConversationAdapterData(isMulti);
        Set<String> keys = map.keySet();
        for (String key : keys) {
        	if(map.get(key) == null){
        		continue;
        	}
            IMMessage m = map.get(key).message;
            RecentConversation recentConv = new RecentConversation();
            recentConv.setId(key);
            recentConv.setUnread_msg_cont(map.get(key).unreadcount);
            recentConv.setConversationType(m.getType());
            recentConv.setLastMsgTime(m.getTime().getTime());
            recentConv.setLastMsg(
                    ChatTextHelper.showContentType(m, m.getBody(), m.getMsgType())
            );
            recentConv.setMsgType(m.getMsgType());
            // The full name is filled with the other party's id, the sender for received messages
            // and the recipient for sent ones.
            if (m.getDirection() == 0) {
                // 收到的消息
                recentConv.setFullname(
                        m.getFromID()
                );
            } else {
                recentConv.setFullname(
                        m.getToID()
                );
            }
            recentConvDataModel.insertRecentConvToLocal(recentConv);
            // One ReceivedHistory event goes out per conversation, then a single
            // HasNewMessageEvent after the loop, even when nothing was inserted.
            EventBus.getDefault().post(new EventBusEvent.ReceivedHistory(m.getTime().getTime(), key));
        }
        EventBus.getDefault().post(new EventBusEvent.HasNewMessageEvent(null));

    }

    /**
     * 请求所有P2P离线消息
     */
    public static void getAllOfflineP2PMsg(final String jid, long latestTime) {
        // Fetches one-to-one messages newer than latestTime and sorts each into the platform-news
        // list, a separate list for type 16384, or the normal message list, before saving all
        // three.
        MessageAPI.getP2PHistory(jid, latestTime, new ProtocolCallback.UnitCallback<OfflineSingleMsgResult>() {

            @Override
            public void onCompleted(OfflineSingleMsgResult result) {
                if (result == null || ListUtil.isEmpty(result.data)) {
                    return;
                }

                LogUtil.d(TAG, jid + " p2p message size:" + result.data.size());
                List<IMMessage> messageList = new ArrayList<IMMessage>();
                List<IMMessage> farmPlatformMsgs = new ArrayList<IMMessage>();
                List<PublishPlatformNews> pubList = new ArrayList<>();
                for (int i = 0; i < result.data.size(); i++) {
                    OfflineSingleMsgResult.OfflineMsgResult mr = result.data.get(i);
                    Message xmppMessage = null;
                    // A record whose XML cannot be parsed is logged and skipped without stopping
                    // the batch.
                    try {
                        xmppMessage = PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(mr.B));
                    } catch (XmlPullParserException e) {
                        LogUtil.e(TAG, e);
                    } catch (IOException e) {
                        LogUtil.e(TAG, e);
                    } catch (SmackException e) {
                        LogUtil.e(TAG, e);
                    }
                    if (xmppMessage == null) {
                        continue;
                    }
                    // Missing from and to addresses are rebuilt from the record's user and host
                    // fields as user@host.
                    if (TextUtils.isEmpty(xmppMessage.getFrom())) {
                        xmppMessage.setFrom(mr.F + "@" + mr.FH);
                    }
                    if (TextUtils.isEmpty(xmppMessage.getTo())) {
                        xmppMessage.setTo(mr.T + "@" + mr.TH);
                    }
                    IMMessage message = IMLogic.instance().getInstantMessageIsolation().parseMessage2IMMsg(xmppMessage);
                    if (message == null) {
                        continue;
                    }
                    if(MessageUtils.filterHideMsg(message)){
                    	continue;
                    } 
                    // A read-state message with value 3 is sent for every message that passes the
                    // hide filter, including those skipped later by message type.
                    IMLogic.instance().sendReadStateMsg(message, message.realfrom, 3);

                    if (message.getMsgType() != 1024) {
                        // The record's sender is passed as the real jid and its recipient as the
                        // conversation id, so a message the current user sent is filed under the
                        // person it was sent to.
                        preHandleSingle(message, mr.F + "@" + mr.FH, mr.T + "@" + mr.TH);
                        // Messages the server marks with R equal to 1, and all outgoing ones, get
                        // setIsRead(0).
                        if (mr.R == 1 || message.getDirection() == 1) {
                            message.setIsRead(0);
                        }
                        //当成是platform的推送消息 放到单独的表中
                        if (message.getType() == 128) {
                            // Type 128 messages go to the platform-news table instead of the chat
                            // table, except those with message types 6, 9 or 10, which are dropped
                            // entirely.
                            if (message.getMsgType() == 6
                                  || message.getMsgType() == 9
                                  || message.getMsgType() == 10
                            )
                            {
                               continue;
                            }
                            PublishPlatformNews news = immsg2robotmsg(message);
                            pubList.add(news);
                        } else {
                        	boolean filtermsg = MessageUtils.filterHideMsg(message);
                        	if(message.getType() == 16384){
                        		if(!filtermsg ){
                        			farmPlatformMsgs.add(message);
                        		}
                        	}
                            else if(!filtermsg){

								// Channel, bu and cctext values carried by the message are merged
								// into the stored parameters of its conversation before the
								// message is queued.
								saveConversationParam(message, dictionaryDataModel);
                                messageList.add(message);
                            }
                        }
                    }
                }
                // Type 16384 messages are appended after the ordinary ones, so the single-message
                // insert sees them last.
                messageList.addAll(farmPlatformMsgs);
                saveMessageToDatabase(messageList, false);
                savePubNews(pubList);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private static void handleConsult(List<IMMessage> messageList) {
        for (IMMessage m : messageList) {
            if (!TextUtils.isEmpty(m.userInfo)) {
                Map<String, Object> map = JsonUtils.getGson().json2Map(m.userInfo);
                String jid = QtalkStringUtils.userId2Jid((String) map.get("userId"));
                UserVCard card = ProfileUtils.getLocalVCard(jid);
                if (card.gravantarVersion == -1) {
                    card.gravantarUrl = (String) map.get("headImg");
                    card.nickname = (String) map.get("nickName");
                    ProfileUtils.insertUserVCard(card);
                }
            }
        }
    }

    /**
     * Copies the fields of a platform message into a news record with readTag and state set to 1;
     * it also writes the local part of the sender id into the message's conversationID.
     */
    private static PublishPlatformNews immsg2robotmsg(IMMessage message) {
        PublishPlatformNews news = new PublishPlatformNews();
        message.conversationID = QtalkStringUtils.parseLocalpart(message.getFromID());
        news.id = message.getId();
        news.content = message.getBody();
        news.direction = message.getDirection();
        news.latestUpdateTime = message.getTime().getTime();
        news.msgType = message.getMsgType();
        news.platformXmppId = message.conversationID;
        news.readTag = 1;
        news.state = 1;
        news.extentionFlag = message.getExt();
        return news;
    }

    /**
     * Stores every news item, then updates conversation rows using only the newest item per
     * platform, for example items for one platform at times 100 and 200 reduce to the one at 200.
     */
    private static void savePubNews(List<PublishPlatformNews> newsList) {
        if (ListUtil.isEmpty(newsList)) {
            return;
        }
        IPublishPlatformNewsDataModel iPlatformNewsDataModel = new PublishPlatformNewsDataModel();
        IPublishPlatformDataModel iPlatformPlatformDataModel = new PublishPlatformDataModel();
        iPlatformNewsDataModel.insertOrUpdateListNews(newsList);
        Map<String, PublishPlatformNews> map = new HashMap<>();
        for (PublishPlatformNews news : newsList) {
            if (map.containsKey(news.platformXmppId)) {
                if (map.get(news.platformXmppId).latestUpdateTime < news.latestUpdateTime) {
                    map.put(news.platformXmppId, news);
                }
            } else {
                map.put(news.platformXmppId, news);
            }
        }
        Set<String> key = map.keySet();
        for (String str : key) {
            PublishPlatformNews news = map.get(str);
            //推送的消息有两种 普通公众号消息，和告警或者系统消息
            //告警或者系统消息更新在会话列表
            if(str.equals("rbt-notice") || str.equals("rbt-system")){
                RecentConversation recentConv = new RecentConversation();
                recentConv.setId(str);
                recentConvDataModel.selectRecentConvById(recentConv);
                // The row changes only when the item is newer than the row's last message, and the
                // unread count rises by one per platform per batch, however many items it sent.
                if (recentConv.getLastMsgTime() < news.latestUpdateTime) {
                    recentConv.setLastMsg(news.content);
                    recentConv.setMsgType(news.msgType);
                    recentConv.setConversationType(1024);
                    recentConv.setLastMsgTime(news.latestUpdateTime);
                    recentConv.setUnread_msg_cont(recentConv.getUnread_msg_cont() + 1);
                    PublishPlatform pf = iPlatformPlatformDataModel.selectById(str);
                    // Without a stored platform record this row is not written at all, even though
                    // its fields were updated in memory.
                    if(pf != null){
                        recentConv.setFullname(pf.getName() + "/" + pf.getGravatarUrl());
                        recentConvDataModel.insertRecentConvToLocal(recentConv);
                    }
                }
            }
            else{
                //普通的推送消息只更新在公众号上
                RecentConversation recentConv = new RecentConversation();
                // All ordinary platforms share this one row, so each newer platform in the batch
                // overwrites the last message shown and adds one more unread.
                recentConv.setId("platform");
                recentConvDataModel.selectRecentConvById(recentConv);
                if (recentConv.getLastMsgTime() < news.latestUpdateTime) {
                    recentConv.setLastMsg(news.content);
                    recentConv.setMsgType(news.msgType);
                    recentConv.setLastMsgTime(news.latestUpdateTime);
                    recentConv.setUnread_msg_cont(recentConv.getUnread_msg_cont() + 1);
                    recentConv.setFullname("公众号");
                    recentConv.setUnread_msg_cont(recentConv.getUnread_msg_cont());
                    recentConvDataModel.insertRecentConvToLocal(recentConv);
                }
            }
        }
    }

    /**
     * Settles the direction of a one-to-one message: messages already outgoing stay unchanged,
     * otherwise the real jid, or the sender's local part when it is empty, is compared with the
     * current user's jid.
     */
    public static void preHandleSingle(IMMessage message, String realJid, String currentUid) {
        if (message.getDirection() == 1) {
            return;
        }
        String jid = TextUtils.isEmpty(realJid) ? QtalkStringUtils.parseLocalpart(message.getFromID()) : realJid;
        if (
                jid.equals(
                        QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())
                )
                )
        {
            // For the user's own message the conversation is keyed by currentUid, which in the
            // offline fetch is the record's recipient.
            message.setDirection(1);
            message.setConversationID(currentUid);
        } else {
            message.setDirection(0);
        }
    }

    @Deprecated
    public static void preHandleSingle(IMMessage message, String realJid) {
        if (message.getDirection() == 1) {
            return;
        }
        String jid = TextUtils.isEmpty(realJid) ? QtalkStringUtils.parseLocalpart(message.getFromID()) : realJid;
        if (
                jid.equals(
                        QtalkStringUtils.userId2Jid(CurrentPreference.getInstance().getUserId())
                )
                )
        {
            //发出去的
            message.setDirection(1);
            message.setConversationID(message.getToID());
        } else {
            message.setDirection(0);
        }
    }

    /**
     * Decides group message direction from the sender nickname: a match with the user id, or with
     * the full name in qtalk mode, means outgoing; a null nickname leaves the direction unchanged.
     */
    public static void preHandleMulti(IMMessage message, String realFrom) {
        if (realFrom == null) {
            return;
        }
        if (
                (CurrentPreference.isQtalk && realFrom.equals(CurrentPreference.getInstance().getFullName()))
                || realFrom.equals(CurrentPreference.getInstance().getUserId()))
        {
            message.setDirection(1);
        } else {
            message.setDirection(0);
        }
    }

    /**
     * Requests offline messages for each group since the times in the map and saves them in one
     * group insert.
     */
    public static void getGoupHistoryMessage(final Map<String, Long> latestmsgset) {
        MessageAPI.getMultiChatOfflineMsgN(latestmsgset, new ProtocolCallback.UnitCallback<BatchGroupHistoryMessageResult>() {
            @Override
            public void onCompleted(BatchGroupHistoryMessageResult result) {
                if (result == null || ListUtil.isEmpty(result.data)) {
                    return;
                }
                List<IMMessage> list = new ArrayList<IMMessage>();
                for (BatchGroupHistoryMessageResult.BatchGroupHistoryMsgData data : result.data) {
                    String id = data.ID + "@conference." + data.Domain;
                    long timeReaded = 0l;
                    if (latestmsgset.get(id) != null) {
                        timeReaded = latestmsgset.get(id);
                    }
                    // Keeps the later of the stored time and the server's Time: with 5000 stored
                    // and 8000 from the server, 8000 is used.
                    if(timeReaded > data.Time){
                    	timeReaded = latestmsgset.get(id);
                    }
                    else{
                    	timeReaded = data.Time;
                    }
                    for (MultiOfflineMsgResult groupmsg : data.Msg) {
                        // Records with an empty body are skipped before parsing.
                        if (TextUtils.isEmpty(groupmsg.B)) {
                            continue;
                        }
                        Message xmppMessage = null;
                        try {
                            xmppMessage = PacketParserUtils.parseMessage(PacketParserUtils.getParserFor(groupmsg.B));
                        } catch (XmlPullParserException e) {
                            LogUtil.e(TAG, e);
                        } catch (IOException e) {
                            LogUtil.e(TAG, e);
                        } catch (SmackException e) {
                            LogUtil.e(TAG, e);
                        }
                        if (xmppMessage == null) {
                            continue;
                        }
                        // The sender is always set to group/nickname so that parsing attributes
                        // the message to the group member.
                        xmppMessage.setFrom(id + "/" + groupmsg.N);
                        if(TextUtils.isEmpty(xmppMessage.getTo())){
                            xmppMessage.setTo(id);
                        }
                        IMMessage immsg = IMLogic.instance().getInstantMessageIsolation().parseMessage2IMMsg(xmppMessage);
                        if (immsg == null || immsg.getMsgType() == 1024) {
                            continue;
                        }
                        preHandleMulti(immsg, groupmsg.N);
                        // A message counts as already read when it is at most 1000 ms newer than
                        // the read time, or is the user's own: with a read time of 8000, messages
                        // up to 9000 get setIsRead(0).
                        if (timeReaded >= immsg.getTime().getTime() - 1000 || immsg.getDirection() == 1) {
                            immsg.setIsRead(0);
                        }

                        /**
                         * 设置conversationID
                         */
                        immsg.setConversationID(id);
                        list.add(immsg);
                    }
                }
                saveMessageToDatabase(list, true);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Sends the ids of locally unread one-to-one messages to the server, then clears the unread
     * state locally for those the server no longer lists as unread.
     */
    public static void getReadedP2PMessage() {
        final List<String> ids = new ArrayList<>();
        List<IMMessage> messages = messageRecordDataModel.getUnreadSingelMsg();
        for (IMMessage m : messages) {
            ids.add(m.getId());
        }
        // With no local unread messages no request is made.
        if (ids.size() == 0) {
            return;
        }
        MessageAPI.getUnreadP2PMessage(ids, new ProtocolCallback.UnitCallback<List<String>>() {

            @Override
            protected void onCompleted(List<String> nowunreadids) {
                // An equal count is taken to mean nothing changed; only the sizes are compared,
                // not the ids.
                if (nowunreadids == null || nowunreadids.size() == ids.size()) {
                    return;
                }
                StringBuilder idc = new StringBuilder();
                idc.append("id in (");
                // Ids missing from the server reply go into the SQL list: with local [a, b, c] and
                // reply [b], the clause becomes id in ('a','c').
                for (String id : ids) {
                    if (!nowunreadids.contains(id)) {
                        idc.append("'");
                        // quotes inside the id are doubled to keep the SQL literal intact
                        idc.append(String.valueOf(id).replace("'", "''"));
                        idc.append("'");
                        idc.append(",");
                    }
                }

                // Removes the comma left after the last quoted id.
                idc.deleteCharAt(idc.length() - 1);
                idc.append(")");
                messageRecordDataModel.updateSingleMsg(idc.toString());
                // A null list skips the insert and only rebuilds conversation rows, so unread
                // counts reflect the update.
                saveMessageToDatabase(null, false);
            }

            @Override
            protected void onFailure() {

            }
        });
    }

    /**
     * 存入机器人相关信息，if存在，update 否则 insert
     * @param needMergeOld: 是否需要和就的配置merge
     */
    public static void saveConversationParam(String jid, ConversationParams params, IDictionaryDataModel dictionaryDataModel, boolean needMergeOld) {
        // Stores bot parameters as a category 2 dictionary entry keyed by jid; null parameters or
        // a null model make it a no-op.
        if (params == null)
            return;
        if (dictionaryDataModel == null)
            return;

        if (needMergeOld) {
            //保存botParams信息
            Dictionary dictionary = dictionaryDataModel.getDictOfCategoryByKey(jid, 2);
            if (dictionary == null) {
                dictionary = new Dictionary();
                dictionary.key = jid;
                dictionary.category = 2;
            }
            // An existing entry is parsed, or a fresh one is created, and the write happens only
            // when merge reports a change.
            ConversationParams oldParams = ConversationParams.parseFromString(dictionary.value);
            if (oldParams == null) {
                oldParams = ConversationParams.getNew();
            }
            if (oldParams.merge(params)){
                dictionary.value = oldParams.toString();
                dictionaryDataModel.insertOrUpdateDict(dictionary);
                QLog.d(TAG, "rdar saveConversationParam params = " + (oldParams != null ? JSON.toJSONString(oldParams) : null) + "  key = " + jid + "  needMerge = " + needMergeOld);
            }
        } else {
            // Without merging, the new parameters replace any stored value outright.
            Dictionary dictionary = new Dictionary();
            dictionary.key = jid;
            dictionary.category = 2;
            dictionary.value = params.toString();
            dictionaryDataModel.insertOrUpdateDict(dictionary);
            QLog.d(TAG, "rdar saveConversationParam params = " + (params != null ? JSON.toJSONString(params) : null) + "  key = " + jid + "  needMerge = " + needMergeOld);
        }
    }

    /** 存储机器人相关信息

     * @param imMessage    与机器人聊天的消息
     */
    public static void saveConversationParam(IMMessage imMessage, IDictionaryDataModel dictionaryDataModel) {
        // Updates the category 2 dictionary entry keyed by the message's conversation id with the
        // message's channel id, bu and cctext.
        if (imMessage == null)
            return;

        if (dictionaryDataModel == null)
            return;

        String key = imMessage.getConversationID();

        //取出旧的botparams
        Dictionary dictionary = dictionaryDataModel.getDictOfCategoryByKey(key, 2);
        if (dictionary == null) {
            dictionary = new Dictionary();
            dictionary.key = key;
            dictionary.category = 2;
        }

        ConversationParams oldParams = ConversationParams.parseFromString(dictionary.value);
        if (oldParams == null) {
            oldParams = ConversationParams.getNew();
        }

        boolean hasDataChanged = false;

        //渠道ID判断
        if (imMessage.channelId != null && !imMessage.channelId.equals(oldParams.rawChennelId)) {
            oldParams.rawChennelId = imMessage.channelId;
            hasDataChanged = true;
        }

        //BU判断
        if (imMessage.bu != null && !imMessage.bu.equals(oldParams.bu)) {
            oldParams.bu = imMessage.bu;
            hasDataChanged = true;
        }

        if (imMessage.cctext != null && !imMessage.cctext.equals(oldParams.cctext)) {
            oldParams.cctext = imMessage.cctext;
            hasDataChanged = true;
        }

        // The dictionary is written only when at least one field changed, which avoids a write for
        // every message of an unchanged conversation.
        if (hasDataChanged) {
            dictionary.value = oldParams.toString();
            dictionaryDataModel.insertOrUpdateDict(dictionary);
        }
    }
}
