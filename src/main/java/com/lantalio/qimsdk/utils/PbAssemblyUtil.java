/*
 * Builds the chat channel's outgoing frames. Each frame is a SIGNAL_MESSAGE from the current user
 * to a target, with a JSON text body. Bodies come in three forms: a BaseMessage serialised whole
 * by fastjson, a UiMessage serialised and then tagged with t and uuid, or a few chosen fields of
 * an IMMessage under a t. The remaining builders assemble small JSON objects by hand. Frames are
 * only built here; QtalkSDK's send methods put them on the connection.
 */
package com.lantalio.qimsdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.module.IMMessage;
import com.lantalio.qimsdk.base.module.message.BaseMessage;
import com.lantalio.qimsdk.base.module.message.BindMessage;
import com.lantalio.qimsdk.base.module.message.CommonMessage;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.base.protobuf.entity.XMPPJID;

/**
 * Builds the chat channel's frames. The body is the JSON of a message whose t says what it is:
 * 1 bind, 5 a customer-service message (answered by a 6 ack), and the chat messages below; the
 * server sends 2 (bind ack), 6 (message ack) and 7 (a message for this user).
 */
public class PbAssemblyUtil {

    public static final int T_BIND = 1;
    public static final int T_BIND_ACK = 2;
    public static final int T_MESSAGE = 5;
    public static final int T_MESSAGE_ACK = 6;
    public static final int T_MESSAGE_RECEIVED = 7;
    /**
     * Types 80 to 87 are written into the t field of the bodies built below.
     */
    public static final int T_CHAT = 80;
    public static final int T_TYPING = 81;
    public static final int T_TRANS = 82;
    public static final int T_ENCRYPT_SIGNAL = 83;
    public static final int T_REVOKE = 84;
    public static final int T_ERROR = 85;
    public static final int T_READ_STATE = 86;
    public static final int T_USER_STATE = 87;

    /**
     * Read anew for each frame, so the sender is whichever user id is stored when the frame is
     * built.
     */
    private static String myself() {
        return CurrentPreference.getInstance().getPreferenceUserId();
    }

    private static ProtoMessageOuterClass.ProtoMessage frame(String to, String body) {
        // Every frame built here uses the message signal. Only the target and the body text vary.
        return new ProtoMessageOuterClass.ProtoMessage(ProtoMessageOuterClass.SIGNAL_MESSAGE, myself(), to, body);
    }

    private static ProtoMessageOuterClass.ProtoMessage frame(String to, BaseMessage message) {
        // Nothing is added to the serialised object, so any type tag must already be one of its
        // own fields.
        return frame(to, JSON.toJSONString(message));
    }

    /**
     * Sends only these six fields of the IMMessage. The frame goes to the message's recipient.
     */
    private static ProtoMessageOuterClass.ProtoMessage imMessage(int t, IMMessage message) {
        JSONObject body = new JSONObject();
        body.put("t", t);
        body.put("id", message.getId());
        body.put("from", message.getFromID());
        body.put("to", message.getToID());
        body.put("body", message.getBody());
        body.put("msgType", message.getMsgType());
        return frame(message.getToID(), body.toJSONString());
    }

    public static ProtoMessageOuterClass.ProtoMessage getCustomizeBindMessage(BindMessage message) {
        // An empty target addresses the bind to the server rather than to a user.
        return frame("", message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getCustomizeCommonMessage(CommonMessage message) {
        // Customer-service messages are addressed to their session id.
        return frame(message.sId, message);
    }

    /** A customer-service message (t 5), answered by an ack (t 6) that carries its id as uuid. */
    public static ProtoMessageOuterClass.ProtoMessage getCustomizeMessage(UiMessage message) {
        return uiMessage(T_MESSAGE, message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getTextOrEmojiMessage(UiMessage message) {
        return uiMessage(T_CHAT, message);
    }

    private static ProtoMessageOuterClass.ProtoMessage uiMessage(int t, UiMessage message) {
        // fastjson turns a bean into a JSONObject, so the cast holds for a UiMessage.
        JSONObject body = (JSONObject) JSON.toJSON(message);
        // Set after serialising, so these values overwrite any same-named field taken from the
        // message.
        body.put("t", t);
        // The id is copied as uuid, which the ack of a customer-service message carries back to
        // identify it.
        body.put("uuid", message.id);
        return frame(message.to, body.toJSONString());
    }

    public static ProtoMessageOuterClass.ProtoMessage getTypingStatusMessage(IMMessage message) {
        return imMessage(T_TYPING, message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getTransMessage(IMMessage message) {
        return imMessage(T_TRANS, message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getEncryptSignalMessage(IMMessage message) {
        return imMessage(T_ENCRYPT_SIGNAL, message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getRevokeMessage(IMMessage message) {
        return imMessage(T_REVOKE, message);
    }

    public static ProtoMessageOuterClass.ProtoMessage getTextErrorMessage(String body, String from) {
        JSONObject json = new JSONObject();
        json.put("t", T_ERROR);
        json.put("body", body);
        json.put("from", from);
        // The error frame goes back to the sender it names.
        return frame(from, json.toJSONString());
    }

    /** Read receipts: the message ids (a JSON array of {"id"}) of the session, with the ack type. */
    public static ProtoMessageOuterClass.ProtoMessage getBeenNewReadStateMessage(int ackType, org.json.JSONArray ids, String sessionJid, XMPPJID myself) {
        JSONObject json = new JSONObject();
        json.put("t", T_READ_STATE);
        json.put("readType", ackType);
        // The org.json array is moved to fastjson through its text form, so each {"id": …} entry
        // arrives unchanged.
        json.put("ids", JSON.parseArray(ids.toString()));
        // Without an explicit JID, the stored user id is the sender.
        json.put("from", myself == null ? myself() : myself.bareJID());
        return frame(sessionJid, json.toJSONString());
    }

    public static ProtoMessageOuterClass.ProtoMessage setUserState(String userState) {
        JSONObject json = new JSONObject();
        json.put("t", T_USER_STATE);
        json.put("state", userState);
        // A user-state frame has no recipient, the same as a bind.
        return frame("", json.toJSONString());
    }
}
