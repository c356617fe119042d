/*
 * Declares the storage contract for chat messages. Read queries return IMMessage lists or single
 * messages, looked up by an xmppId, a group id or a message id. Writes insert one message or a
 * batch and report success as a boolean, while update, clear and delete calls return nothing.
 * Paged reads take a count and an offset, and the count queries return ints, so a caller can page
 * through a conversation by pairing getSingleMsgCount with getSingleMsg, or getMultipleMsgCount
 * with getMultipleMsg.
 */
package com.lantalio.imsdk.core.presenter.model;

import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.IMMessageWrapper;
import com.lantalio.imsdk.core.module.TupleModel;

import java.util.List;
import java.util.Map;

public interface IMessageRecordDataModel {
    List<IMMessage> getUnreadSingleMsg(String xmppId);

    List<IMMessage> getUnreadSingelMsg();

    /**
     * Paged read: count bounds how many messages come back and offset says how many to skip, the
     * same pair that getMultipleMsg takes for a group.
     */
    List<IMMessage> getSingleMsg(String xmppId, int count, int offset);

    IMMessage getLatestMsg(String xmppId);

    IMMessage getLatestSingleMsg(String xmppId, boolean flag);

    IMMessage getLatestMultipleMsg(String groupId, boolean flag);

    IMMessage getLastMessage();

    Map<String, IMMessageWrapper> getConversationAdapterData(boolean flag);

    List<IMMessage> getAllMsgWithComment(String xmppId);

    IMMessage getMessageById(String messageId);

    List<IMMessage> searchMsg(String xmppId, String term);

    List<IMMessage> searchMsg(String xmppId, String term, int limit);

    /**
     * The searchMsg overloads differ only by argument list, so each implementation decides how
     * time, flag, limit and extra narrow the result.
     */
    List<IMMessage> searchMsg(String xmppId, long time, boolean flag, int limit);

    List<IMMessage> searchMsg(String xmppId, long time, boolean flag, int limit, String extra);

    boolean insertSingleMessage(IMMessage message, String xmppId);

    boolean insertSingleMessage(List<IMMessage> messages, String xmppId);

    boolean insertMultipleMsg(IMMessage message, String groupId);

    boolean insertMultipleMsg(List<IMMessage> messages, String groupId);

    void updateSingleMsg(String xmppId);

    void updateSingleMsg(String xmppId, String value);

    void updateChatroomMsg(String groupId, String value);

    void updateBeforeDate(long time);

    void updateRevokeMessage(IMMessage message);

    void clearSingleMsg(String xmppId);

    void clearMultiMsg(String groupId);

    void delMultipleMsg(IMMessage message, String groupId);

    boolean insertMessage(IMMessage message);

    List<IMMessage> getMultipleMsg(String groupId, int count, int offset);

    List<TupleModel> getMsgEveryGroup();

    int getMultipleMsgCount(String groupId);

    int getSingleMsgCount(String xmppId);

    int getUnreadMsgCount(String xmppId);

    void updateProcess2Failed();

    void destroySingleChat(String xmppId);

    void destroyMultiChat(String groupId);

    void delSingleMessage(IMMessage message, String xmppId);

    void resetReadStatusOfAllMsg();
}
