package com.lantalio.imsdk.core.protocol;

import android.text.TextUtils;

import com.lantalio.imsdk.core.jsonbean.BaseJsonResult;
import com.lantalio.imsdk.core.jsonbean.BatchGroupHistoryMessageResult;
import com.lantalio.imsdk.core.jsonbean.OfflineSingleMsgResult;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.QtalkStringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat server's message history over HTTP (the same API and key as Protocol): a
 * conversation's pages, the one-to-one messages since a time, the chat rooms' messages since
 * the times they were read, and which messages are still unread.
 */
public class MessageAPI {
    private static final String TAG = "MessageAPI";

    /**
     * A page of the conversation between user and jid: num messages before time (direction 0),
     * or after it (1).
     */
    public static void getSingleChatOfflineMsg(String user, String jid, long time, int num, int direction,
                                               ProtocolCallback.UnitCallback<OfflineSingleMsgResult> callback) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("from", QtalkStringUtils.parseLocalpart(user));
        body.put("to", QtalkStringUtils.parseLocalpart(jid));
        body.put("host", QtalkStringUtils.parseDomain(jid));
        body.put("time", time);
        body.put("num", num);
        body.put("direction", direction);
        post("domain/get_msgs", body, OfflineSingleMsgResult.class, callback);
    }

    /** The user's one-to-one messages since time. */
    public static void getP2PHistory(String user, long time, ProtocolCallback.UnitCallback<OfflineSingleMsgResult> callback) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("user", QtalkStringUtils.parseLocalpart(user));
        body.put("time", time);
        post("domain/get_history", body, OfflineSingleMsgResult.class, callback);
    }

    /** The messages of each chat room (jid) since the time it was read up to. */
    public static void getMultiChatOfflineMsgN(Map<String, Long> readTimes,
                                               ProtocolCallback.UnitCallback<BatchGroupHistoryMessageResult> callback) {
        List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, Long> entry : readTimes.entrySet()) {
            Map<String, Object> room = new HashMap<String, Object>();
            room.put("muc", QtalkStringUtils.parseLocalpart(entry.getKey()));
            room.put("domain", QtalkStringUtils.parseDomain(entry.getKey()).replace("conference.", ""));
            room.put("time", entry.getValue());
            rooms.add(room);
        }
        post("domain/get_muc_history", rooms, BatchGroupHistoryMessageResult.class, callback);
    }

    /** Which of the message ids the server still counts unread. */
    public static void getUnreadP2PMessage(List<String> ids, final ProtocolCallback.UnitCallback<List<String>> callback) {
        post("domain/get_unread", ids, UnreadIds.class, new ProtocolCallback.UnitCallback<UnreadIds>() {
            @Override
            protected void onCompleted(UnreadIds result) {
                callback.doCompleted(result.data);
            }

            @Override
            protected void onFailure() {
                callback.doFailure();
            }
        });
    }

    /** The ids still unread. */
    private static class UnreadIds extends BaseJsonResult {
        List<String> data;
    }

    /**
     * Posts the body as JSON to the chat API with the user's key; a parsed answer with ret true
     * reaches onCompleted, anything else onFailure.
     */
    static <T extends BaseJsonResult> void post(String path, Object body, final Class<T> type,
                                                final ProtocolCallback.UnitCallback<T> callback) {
        if (TextUtils.isEmpty(Protocol.validKey) || Protocol.configuration == null) {
            callback.doFailure();
            return;
        }
        StringBuilder builder = new StringBuilder(path).append('?');
        Protocol.addBasicParamsOnHead(builder, true);
        String url = Protocol.makeGetUri(Protocol.configuration.getHttpUrl(), Protocol.configuration.getHttpPort(),
                builder.toString(), true);
        HttpUrlConnectionHandler.executePostJson(url, JsonUtils.getGson().toJson(body), new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                T result = null;
                try {
                    result = JsonUtils.getGson().fromJson(Protocol.parseStream(inputStream), type);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
                if (result != null && result.ret) {
                    callback.doCompleted(result);
                } else {
                    callback.doFailure();
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.doFailure();
            }
        });
    }
}
