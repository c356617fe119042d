/*
 * Fetches a session's message history from the chat server, and asks the chat API to hand a robot
 * session to a person. Each request runs asynchronously over OkHttp. Each public method builds its
 * request and passes it, with a Parser, to call. call enqueues the request on the one shared
 * client, and the Parser turns the response text into the result on OkHttp's worker thread. call
 * then posts exactly one outcome to the main-thread Handler: onFailure with a message for a
 * network error, a non-2xx status or a parse exception, or else onCompleted with the parsed value,
 * which can be null.
 */
package com.lantalio.qimsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.JSONChatHistorys;
import com.lantalio.qimsdk.base.jsonbean.param.QImDujiaRbtToUserParam;
import com.lantalio.qimsdk.base.jsonbean.result.QImDujiaRbtToUserResult;
import com.lantalio.qimsdk.base.module.IMMessage;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.base.net.QImServiceMap;
import com.lantalio.qimsdk.base.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.env.ImEnv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The chat server's history API (offline messages of a session), over HTTP at
 * QtalkNavicationService's address. Answers reach the callback on the main thread.
 */
public class HttpUtil {

    /**
     * One client for every request, so OkHttp's connection pool and dispatcher threads are shared
     * across calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Results are posted through this handler so callers can touch views in their callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A customer-service session's messages before time (newest first with order "desc"). */
    public static void getSingleCustomizeOfflineMsg(String sid, String uid, int start, int pageSize, String time,
                                                    int direction, boolean includeSelf, String order,
                                                    final ProtocolCallback.UnitCallback<List<UiMessage>> callback) {
        // HttpUrl.get throws IllegalArgumentException on the caller's thread if the navigation
        // address is not a valid http or https URL, before anything is enqueued. The path segments
        // are appended to the base address's own path, and the builder percent-encodes the query
        // values.
        HttpUrl url = HttpUrl.get(QtalkNavicationService.getInstance().getHttpUrl()).newBuilder()
                .addPathSegments("qim/customize/history")
                .addQueryParameter("sid", sid).addQueryParameter("uid", uid)
                .addQueryParameter("start", String.valueOf(start)).addQueryParameter("size", String.valueOf(pageSize))
                .addQueryParameter("time", time).addQueryParameter("order", order).build();
        get(url, callback, new Parser<List<UiMessage>>() {
            // Runs on OkHttp's thread, so any JSONException here becomes an onFailure with its
            // message.
            @Override
            public List<UiMessage> parse(String body) throws Exception {
                JSONArray data = new JSONObject(body).optJSONArray("data");
                if (data == null) {
                    // A body without a "data" array completes with null rather than failing, so
                    // callers must accept a null list.
                    return null;
                }
                List<UiMessage> list = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    // Each element is turned back into text and mapped by Gson, which keeps the
                    // server's order.
                    list.add(JsonUtils.getGson().fromJson(data.getJSONObject(i).toString(), UiMessage.class));
                }
                return list;
            }
        });
    }

    /** A chat's (chatType 1) or group's messages before time. */
    public static void getJsonSingleChatOfflineMsg(int chatType, final String jid, long time, int start, int pageSize,
                                                   boolean before, int direction, boolean includeSelf,
                                                   final ProtocolCallback.UnitCallback<List<UiMessage>> callback) {
        HttpUrl url = HttpUrl.get(QtalkNavicationService.getInstance().getHttpUrl()).newBuilder()
                .addPathSegments("qim/chat/history")
                .addQueryParameter("jid", jid).addQueryParameter("type", String.valueOf(chatType))
                .addQueryParameter("time", String.valueOf(time)).addQueryParameter("start", String.valueOf(start))
                .addQueryParameter("size", String.valueOf(pageSize)).build();
        get(url, callback, new Parser<List<UiMessage>>() {
            @Override
            public List<UiMessage> parse(String body) {
                // Gson maps the whole body, and yields null for an empty one. That case and a
                // missing data field both complete with null.
                JSONChatHistorys histories = JsonUtils.getGson().fromJson(body, JSONChatHistorys.class);
                if (histories == null || histories.getData() == null) {
                    return null;
                }
                // Own id as user@domain, or "" when the stored uid is empty or has no '@'. It is
                // handed to ConnectionUtil's parser along with the raw data.
                String myself = QtalkStringUtils.parseIdAndDomain(LocalStore.getUid());
                List<UiMessage> list = new ArrayList<>();
                for (IMMessage m : ConnectionUtil.getInstance().ParseHistoryChatData(histories.getData(), myself)) {
                    list.add(toUiMessage(m));
                }
                return list;
            }
        });
    }

    /**
     * Copies the parsed IMMessage into the UI model field by field. Fields not named here keep
     * UiMessage's defaults.
     */
    private static UiMessage toUiMessage(IMMessage m) {
        UiMessage ui = new UiMessage();
        ui.id = m.getId();
        ui.conversationID = m.getConversationID();
        ui.frm = m.getFromID();
        ui.to = m.getToID();
        ui.ctnt = m.getBody();
        ui.tp = m.getMsgType();
        ui.direction = m.getDirection();
        ui.maType = m.getMaType();
        ui.messageState = m.getMessageState();
        ui.readState = m.getReadState();
        // The time becomes its millisecond count as a decimal string, the same form MessageUtils
        // writes; for example 1500 ms gives "1500". A missing time stays null.
        ui.time = m.getTime() == null ? null : String.valueOf(m.getTime().getTime());
        return ui;
    }

    /**
     * Turns a successful response's text into the callback's result. Whatever it throws is
     * reported through onFailure.
     */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /**
     * Asks the chat API (the host ImEnv names) to hand the robot session over to a person; the
     * answer is a QImDujiaRbtToUserResult.
     */
    public static void dujiaRbtToUser(String sid, String message,
                                      ProtocolCallback.UnitCallback<QImDujiaRbtToUserResult> callback) {
        QImDujiaRbtToUserParam param = new QImDujiaRbtToUserParam();
        param.sId = sid;
        param.backupInfo = message;
        // The same transfer-to-labor code goes both in the JSON body and in the qrt query
        // parameter.
        param.t = QImServiceMap.TRANSFER_TO_LABOR.getDesc();
        String url = ImEnv.getInstance().hostUrl();
        // Appends with '&' when the host URL already has a query and '?' otherwise: "…/api"
        // becomes "…/api?qrt=…", and "…/api?a=1" becomes "…/api?a=1&qrt=…". The value is
        // concatenated without encoding.
        url += (url.contains("?") ? "&" : "?") + "qrt=" + param.t;
        // POSTs the Gson form of the parameter as UTF-8 JSON to the URL built above.
        call(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonUtils.getGson().toJson(param))).build(), callback, new Parser<QImDujiaRbtToUserResult>() {
            @Override
            public QImDujiaRbtToUserResult parse(String body) {
                return JsonUtils.getGson().fromJson(body, QImDujiaRbtToUserResult.class);
            }
        });
    }

    /**
     * Plain GET for the two history methods; it fixes the result type to a message list.
     */
    private static void get(HttpUrl url, ProtocolCallback.UnitCallback<List<UiMessage>> callback, Parser<List<UiMessage>> parser) {
        call(new Request.Builder().url(url).build(), callback, parser);
    }

    /**
     * Enqueues the request so that neither the network nor the parsing blocks the caller. Exactly
     * one of the two OkHttp callbacks runs, and each posts a single outcome to the main thread.
     */
    private static <T> void call(Request request, final ProtocolCallback.UnitCallback<T> callback, final Parser<T> parser) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException's message is passed as it is and may be null.
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                String error = null;
                try {
                    // A non-2xx status skips parsing and reports, for example, "HTTP 500".
                    if (!response.isSuccessful()) {
                        error = "HTTP " + response.code();
                    } else {
                        result = parser.parse(response.body().string());
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so error is never null
                    // after an exception and the check below still reports a failure.
                    error = String.valueOf(e.getMessage());
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded, failed
                    // or was skipped.
                    response.close();
                }
                // Copied into finals because the anonymous Runnable can only capture effectively
                // final locals.
                final T finalResult = result;
                final String finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error alone chooses the branch, so a null result with no error still
                        // goes to onCompleted.
                        if (finalError != null) {
                            callback.onFailure(finalError);
                        } else {
                            callback.onCompleted(finalResult);
                        }
                    }
                });
            }
        });
    }
}
