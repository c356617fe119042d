/*
 * Builds and sends the HTTP requests the IM client makes to its servers, and hands the parsed JSON
 * beans back through callbacks. Most calls start from a relative path ending in "?". They append
 * the shared query parameters with addBasicParamsOnHead, resolve the path against the configured
 * host and port with makeGetUri, and read the response with parseStream before parsing it with
 * Gson. All calls share static state: configuration must be set through initConfig, and validKey
 * through setValidKey, before the authenticated requests are made, and several of those requests
 * fail or return early while the key is missing. A few requests go to a separate admin host chosen
 * by environment. getServerTime and getPattern store their results in shared static fields and
 * take no callback.
 */
package com.lantalio.imsdk.core.protocol;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.config.IMConfiguration;
import com.lantalio.qimsdk.base.jsonbean.AnonyLoginResult;
import com.lantalio.imsdk.core.jsonbean.BaseJsonResult;
import com.lantalio.imsdk.core.jsonbean.ChatEntranceResult;
import com.lantalio.imsdk.core.jsonbean.ConsultTagResult;
import com.lantalio.imsdk.core.jsonbean.GetMucVCardResult;
import com.lantalio.imsdk.core.jsonbean.GetUserStatus;
import com.lantalio.imsdk.core.jsonbean.GetVCardResult;
import com.lantalio.imsdk.core.jsonbean.IPAddressResult;
import com.lantalio.imsdk.core.jsonbean.InviteInfo;
import com.lantalio.imsdk.core.jsonbean.NavConfigResult;
import com.lantalio.imsdk.core.jsonbean.NoteMsgJson;
import com.lantalio.imsdk.core.jsonbean.Redistribution;
import com.lantalio.imsdk.core.jsonbean.RemotConfigResponce;
import com.lantalio.imsdk.core.jsonbean.RulePatternResult;
import com.lantalio.imsdk.core.jsonbean.SearchUserResult;
import com.lantalio.imsdk.core.jsonbean.SetMucVCardResult;
import com.lantalio.imsdk.core.jsonbean.UserStatusResult;
import com.lantalio.imsdk.core.structs.GetMucVCardData;
import com.lantalio.imsdk.core.structs.GetVCardData;
import com.lantalio.imsdk.core.structs.SetMucVCardData;
import com.lantalio.imsdk.core.util.BinaryUtil;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.DataUtils;
import com.lantalio.imsdk.core.util.JsonUtils;
import com.lantalio.imsdk.core.util.ListUtil;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.NetworkManager;
import com.lantalio.imsdk.core.util.QtalkStringUtils;
import com.lantalio.imsdk.core.util.URLBuilder;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.QVT2TokenResponse;
import com.lantalio.qimsdk.base.jsonbean.QVTResponseResult;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stateless apart from its static fields, so every method is static and any caller thread shares
 * the same configuration and key.
 */
public class Protocol {

    private static final String TAG = "Protocol";
    private static final String VERSIONKEY = "v";
    /**
     * Starts from a default and is replaced by initConfig with the version code of the SDK
     * package. It is sent as the "v" query value on every request that adds the common parameters.
     */
    private static String VERSIONVALUE = "53";
    private static final String PLATFORMKEY = "p";
    private static final String PLATFORMVALUE = "qunarclient";
    /**
     * Supplies the HTTP host, port and API bases used by most requests. It has to be assigned
     * through initConfig before those requests run, because they dereference it without a null
     * check.
     */
    public static IMConfiguration configuration;

    /**
     * Query keys used by addBasicParamsOnHead for the user id and the verify key. getCKEY writes
     * the same letters as literals, so changing these does not affect the ckey.
     */
    private static String user_key = "u";
    private static String verify_key = "k";

    /**
     * Holds the session key. It serves two purposes: it is sent in plain form as the "k" query
     * parameter, and it is hashed together with a timestamp in getCKEY.
     */
    public static String validKey;

    /**
     * Must run before any request: it stores the configuration and replaces the version value that
     * addBasicParamsOnHead appends.
     */
    public static void initConfig(IMConfiguration configuration){
        Protocol.configuration = configuration;
        VERSIONVALUE = String.valueOf(Utils.getAtomVersionCode("com.lantalio.imsdk"));
    }

    public static void setValidKey(String validKey){
        Protocol.validKey = validKey;
    }

    /**
     * Returns "" when either the key or the current user id is null, and callers such as
     * noticeChatinFromList treat that empty result as "not logged in".
     */
    public static String getCKEY(){
        if (null == validKey || CurrentPreference.getInstance().getUserId() == null) {
            return "";
        }
        // The millisecond timestamp is both hashed and sent in clear, so the server can recompute
        // MD5(validKey + t) and compare it with k.
        long time = System.currentTimeMillis();
        // The key and the timestamp are concatenated as strings before hashing; with time 1000 the
        // hashed text is the key followed by "1000". The digest is uppercased only when it is
        // non-empty.
        String key = BinaryUtil.MD5(validKey + time);
        if (!TextUtils.isEmpty(key))
            key = key.toUpperCase();
        StringBuilder builder = new StringBuilder();
        // Produces "t=<millis>&u=<userId>&k=<UPPER_MD5>" in that fixed order, then Base64-encodes
        // it as one line because NO_WRAP drops line breaks, so the value can go straight into a
        // cookie.
        builder.append("t").append("=").append(time).append("&");
        builder.append("u").append("=").append(CurrentPreference.getInstance().getUserId()).append("&");
        builder.append("k").append("=").append(key);
        return Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
    }

    /**
     * Fetches the navigation config from an absolute URL with a plain GET, adding no common
     * parameters.
     */
    public static void getServerConfig(String navUrl, final ProtocolCallback.UnitCallback<NavConfigResult> callback){
        HttpUrlConnectionHandler.executeGet(navUrl, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try{
                    String json = parseStream(inputStream);
                    // The raw JSON is cached under "im_nav" before it is parsed, so the cached
                    // copy is written even when Gson later fails on it.
                    DataUtils.getInstance(QunarIMApp.getContext()).putPreferences("im_nav", json);
                    NavConfigResult config = JsonUtils.getGson().fromJson(json, NavConfigResult.class);
                    callback.onCompleted(config);
                }catch (Exception e){
                    // A parse error is only logged; neither onCompleted nor onFailure is called in
                    // that case.
                    LogUtil.e(TAG, e);
                }
            }
            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }
        });
    }

    /**
     * Looks up the online status of a single jid; the jid is split into its domain and local part
     * for the request body.
     */
    public static void getUserStatus(String jid, final ProtocolCallback.UnitCallback<UserStatusResult> callback){
        try{
            StringBuilder builder = new StringBuilder("domain/get_user_status?");
            // Without a session key the request is never sent, and the caller is told through
            // doFailure right away.
            if (TextUtils.isEmpty(validKey)) {
                callback.doFailure();
                return;
            }
            addBasicParamsOnHead(builder, true);
            // The server expects a JSON array of domain groups, so even one user is wrapped as a
            // one-element list holding one domain with a one-element user list.
            List<GetUserStatus> list = new ArrayList<>(1);
            GetUserStatus userStatus = new GetUserStatus();
            userStatus.users = new ArrayList<>(1);
            userStatus.domain = QtalkStringUtils.parseDomain(jid);
            userStatus.users.add(QtalkStringUtils.parseLocalpart(jid));
            list.add(userStatus);
            String body = JsonUtils.getGson().toJson(list);
            String urlPath = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            HttpUrlConnectionHandler.executePostJson(urlPath, body, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    // Starting from null means a read or parse error still reaches onCompleted,
                    // but with a null status, and a transport failure goes to doFailure instead.
                    UserStatusResult status = null;
                    try {
                        String json = parseStream(inputStream);
                        status = JsonUtils.getGson().fromJson(json, UserStatusResult.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    callback.onCompleted(status);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.doFailure();
                }
            });
        }catch(Exception e){
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 构造request uri
     * @param host
     * @param port
     * @param path
     * @param https
     * @return
     */
    public static String makeGetUri(String host, int port, String path, boolean https) {
        if(!TextUtils.isEmpty(host) && (host.startsWith("https://") || host.startsWith("http://"))){
            return String.format("%s/%s", host, path);
        }
        String protocol = https ? "https" : "http";
        return String.format("%s://%s:%s/%s", protocol, host, port, path);
    }
    /**
     * 获取http get返回后inputstream对应的string
     * @param in
     * @return 不会返回null
     * @throws IOException
     */
    public static String parseStream(InputStream in) throws IOException {
        // Decodes the stream as UTF-8. readLine drops line terminators, so a multi-line body comes
        // back joined into one line with no separators.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line = "";
            // Reads until end of stream. The whole body is held in memory, so this suits small
            // JSON responses.
            while (null != (line = reader.readLine())) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            // Any read error, including a null stream failing inside the reader constructor, is
            // logged and turns into the "" returned below rather than an exception.
            LogUtil.e(TAG, e);
        } finally {
            // Closes the stream in every case where it is non-null, so callbacks must not read
            // inputStream again after calling this. An IOException from this close is what the
            // throws clause lets escape.
            if (in != null)
                in.close();
        }
        // Reached only after a caught error, which keeps the "never null" promise of the javadoc.
        return "";
    }

    /**
     * 校正服务器时间
     */
    public static void getServerTime(){
        try{
            //获取服务器时间
            StringBuilder builder = new StringBuilder("getservertime?");
            // Unlike most authenticated calls this checks only for null, so an empty key still
            // sends a request, and there is no callback to notify.
            if(validKey == null)
                return;
            addBasicParamsOnHead(builder, true);
            String urlPath = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            HttpUrlConnectionHandler.executeGet(urlPath, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    try{
                        String res = parseStream(inputStream);
                        // The server answers with whole seconds as plain text; a non-numeric body
                        // throws NumberFormatException and is logged, leaving the previous offset
                        // in place.
                        long serverTime = Long.parseLong(res)*1000;
                        long localTime = System.currentTimeMillis();
                        // The offset is truncated toward zero to whole seconds. A server value of
                        // "100" is 100000 ms; with a local clock of 95250 the difference 4750
                        // becomes 4000, and with a local clock of 100750 the difference -750
                        // becomes 0.
                        long divide = (serverTime - localTime)/1000*1000;
                        // Stored in a shared static so other code can correct local timestamps by
                        // the server offset; it is overwritten on each successful call.
                        CurrentPreference.divideTime = divide;
                        LogUtil.d(TAG, "divide time:"+CurrentPreference.divideTime);
                    }catch(Exception e){
                        LogUtil.e(TAG, e);
                    }
                }

                // A network failure leaves the previous offset untouched.
                @Override
                public void onFailure(Exception e) {

                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Posts the whole list as one JSON array. The result, or null when the response could not be
     * read or parsed, goes to onCompleted.
     */
    public static void setMucVCard(List<SetMucVCardData> muclist, final ProtocolCallback.UnitCallback<SetMucVCardResult> action){
        try{
            StringBuilder builder = new StringBuilder("setmucvcard?");
            // The empty-key check runs before the query is built, so no request is sent without a
            // key.
            if (TextUtils.isEmpty(validKey)) {
                action.doFailure();
                return;
            }
            addBasicParamsOnHead(builder, true);
            String urlPath = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            String json = JsonUtils.getGson().toJson(muclist);
            HttpUrlConnectionHandler.executePostJson(urlPath, json, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    SetMucVCardResult result = null;
                    try {
                        String json = parseStream(inputStream);
                        result = JsonUtils.getGson().fromJson(json, SetMucVCardResult.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    action.onCompleted(result);
                }

                @Override
                public void onFailure(Exception e) {
                    action.doFailure();
                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Same flow as setMucVCard, but against the domain-scoped read endpoint, and the parsed record
     * is logged.
     */
    public static void getMucVCard(List<GetMucVCardData> muclist, final ProtocolCallback.UnitCallback<GetMucVCardResult> action){
        try{
            StringBuilder builder = new StringBuilder("domain/get_muc_vcard?");
            if (TextUtils.isEmpty(validKey)) {
                action.doFailure();
                return;
            }
            addBasicParamsOnHead(builder, true);
            String urlPath = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            String json = JsonUtils.getGson().toJson(muclist);
            HttpUrlConnectionHandler.executePostJson(urlPath, json, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    GetMucVCardResult record = null;
                    try {
                        // A null stream is tolerated and simply yields a null record instead of an
                        // error.
                        if(null != inputStream) {
                            String json = parseStream(inputStream);
                            LogUtil.d("getmucvcard", json);
                            record = JsonUtils.getGson().fromJson(json, GetMucVCardResult.class);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    action.onCompleted(record);
                }

                @Override
                public void onFailure(Exception e) {
                    action.doFailure();
                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Requires both a key and at least one user in the first entry of the list; otherwise
     * doFailure is called and no request goes out.
     */
    public static void getVCardInfo(List<GetVCardData> vCardDatas, final ProtocolCallback.UnitCallback<GetVCardResult> action) {
        try{
            if (TextUtils.isEmpty(validKey)) {
                action.doFailure();
                return;
            }
            StringBuilder builder = new StringBuilder("domain/get_vcard_info?");
            // Only the first element's users are checked, so a list whose later entries are empty
            // still passes.
            if(ListUtil.isEmpty(vCardDatas) || ListUtil.isEmpty(vCardDatas.get(0).users)) {
                action.doFailure();
                return;
            }
            addBasicParamsOnHead(builder, true);
            final String urlPath = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            String body = JsonUtils.getGson().toJson(vCardDatas);
            // The request body and the final response are logged at debug level together with the
            // URL.
            LogUtil.d(TAG, body);
            HttpUrlConnectionHandler.executePostJson(urlPath, body, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    GetVCardResult result = null;
                    try {
                        String json = parseStream(inputStream);
                        LogUtil.d(TAG,urlPath+" result =  "+json);
                        result = JsonUtils.getGson().fromJson(json, GetVCardResult.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                    }
                    action.onCompleted(result);
                }

                @Override
                public void onFailure(Exception e) {
                    action.doFailure();
                }
            });
        }catch(Exception e){
            LogUtil.e(TAG, e);
        }
    }
    /**
     * 为请求添加公共参数，qchat内的请求需要调用 addQchatParamsOnHead 添加公共参数
     * @param sb
     * @param needaccount 验证接口相关参数
     */
    public static void addBasicParamsOnHead(StringBuilder sb, boolean needaccount){
        // Guarantees a query part exists: "nck/get_anony_token.qunar" becomes
        // "nck/get_anony_token.qunar?".
        if(sb.indexOf("?") == -1)
            sb.append("?");
        char c = sb.charAt(sb.length()-1);
        // Adds "&" only when the builder does not already end in "?" or "&". For example "a?x=1"
        // becomes "a?x=1&", while "a?" is left alone.
        if("&".indexOf(c) == -1 && "?".indexOf(c) == -1)
            sb.append('&');
        if(needaccount){
            // The u parameter is skipped when the text "u=" already appears anywhere in the
            // builder, or when no user id is set.
            if(sb.indexOf("u=") == -1 && CurrentPreference.getInstance().getUserId() != null) {
                sb.append(user_key).append("=").append(CurrentPreference.getInstance().getUserId())
                        .append("&");
            }
            // The k parameter is likewise skipped if "k=" is already present or the key is null,
            // so a retry on the same builder does not duplicate it.
            if(sb.indexOf("k=") == -1 && validKey != null) {
                sb.append(verify_key).append("=").append(validKey).append("&");
            }
        }
        // Always ends with p and v and no trailing "&". "getservertime?" with both values set
        // becomes "getservertime?u=<id>&k=<key>&p=<platform>&v=<version>".
        sb.append(PLATFORMKEY).append("=").append(PLATFORMVALUE)
                .append("&")
                .append(VERSIONKEY).append("=").append(VERSIONVALUE);
    }

    /**
     * Appends only the platform and version pair, with no "?" or "&" handling, so the caller's
     * builder must already end in a separator.
     */
    public static void addQchatParamsOnHead(StringBuilder sb){
        sb.append(PLATFORMKEY).append("=").append(PLATFORMVALUE)
                .append("&")
                .append(VERSIONKEY).append("=").append(VERSIONVALUE);
    }

    /**
     * Sends a person search across domains. A missing key makes it return silently, with no
     * callback at all.
     */
    public static void crossDomainSearchUser(String keyword, final ProtocolCallback.UnitCallback<SearchUserResult> action) {
        try{
            StringBuilder builder = new StringBuilder("domain/search_person?");
            // This early return differs from the sibling calls, which call doFailure; callers
            // waiting on the callback will get nothing here.
            if(TextUtils.isEmpty(validKey))
                return;
            addBasicParamsOnHead(builder, true);
            // serialize with Gson so the keyword is escaped properly
            Map<String, String> bodyParams = new HashMap<>();
            bodyParams.put("keyword", keyword);
            String body = JsonUtils.getGson().toJson(bodyParams);
            HttpUrlConnectionHandler.executePostJson(makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(),
                    builder.toString(), true), body, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {
                    SearchUserResult result = null;
                    try {
                        String json = parseStream(inputStream);
                        result = JsonUtils.getGson().fromJson(json, SearchUserResult.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "error", e);
                    }
                    action.onCompleted(result);
                }

                @Override
                public void onFailure(Exception e) {
                    action.doFailure();
                }
            });
        }catch(Exception e){
            LogUtil.e(TAG, "error", e);
        }
    }

    public static void getInviteInfo(String username, long roomid, final ProtocolCallback.UnitCallback<InviteInfo> action) {
        try{
            StringBuilder builder = new StringBuilder("get_invite_info?");
            if(null == validKey) {
                action.doFailure();
                return;
            }
            addBasicParamsOnHead(builder, true);
            // The body is assembled by hand. The username is placed inside quotes as given, and
            // roomid is written as the unquoted numeric "time" field.
            String body = "{\"user\":\"" + username + "\",\"time\":" + roomid +"}";
            HttpUrlConnectionHandler.executePostJson(makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(),
                    builder.toString(), true), body, new HttpRequestCallback() {
                // The result lives in a field of the anonymous callback and starts as null, which
                // is what is delivered when parsing fails or the body is empty.
                InviteInfo inviteInfo = null;
                @Override
                public void onComplete(InputStream inputStream) {
                    LogUtil.d("debug", "complete");
                    try{
                        String json = parseStream(inputStream);
                        // An empty body skips Gson entirely, so the caller receives null through
                        // doCompleted rather than a failure.
                        if(!TextUtils.isEmpty(json)) {
                            inviteInfo = JsonUtils.getGson().fromJson(json, InviteInfo.class);
                        }
                    }catch(Exception e){
                        LogUtil.e(TAG, e);
                    }
                    action.doCompleted(inviteInfo);
                }

                @Override
                public void onFailure(Exception e) {
                    action.doFailure();
                }
            });
        }catch(Exception e){
            LogUtil.e(TAG, e);
        }
    }



    /**
     * Asks the server for the client's public address. There is no key check and no common
     * parameters, so it can run before login.
     */
    public static void getOwnIpAddress(final ProtocolCallback.UnitCallback<IPAddressResult> callback){
        StringBuilder builder = new StringBuilder("php/ucproxy/index.php/rest/tellmeip");
        try{
            HttpUrlConnectionHandler.executeGet(makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true),
                    new HttpRequestCallback() {
                        @Override
                        public void onComplete(InputStream inputStream) {
                            IPAddressResult result = null;
                            try {
                                String json = parseStream(inputStream);
                                result = JsonUtils.getGson().fromJson(json, IPAddressResult.class);
                            } catch (Exception e) {
                                LogUtil.e(TAG, e);
                            }
                            // The callback is optional; passing null simply discards both the
                            // result and any failure.
                            if(null != callback) {
                                callback.doCompleted(result);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            if(null != callback) {
                                callback.doFailure();
                            }
                        }
                    });
        }catch(Exception e){
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Reports the client's identity ids as a form post. The response and any failure are ignored,
     * so the call gives no feedback.
     */
    public static void setId(){
        StringBuilder builder = new StringBuilder("setids?");
        // Runs outside the try block, so an exception while building the query reaches the caller
        // instead of being logged.
        addBasicParamsOnHead(builder, true);
        try{
            String url = makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true);
            Map<String,String> params = new HashMap<>();
            // Values come from several sources: the user-center proxy, the global environment, the
            // current preference and the network manager. Each is sent as its own form field.
            params.put("uid", UCUtilsProxy.getInstanse().getUserid());
            params.put("gid", GlobalEnv.getInstance().getGid());
            params.put("pid", GlobalEnv.getInstance().getPid());
            params.put("vid", GlobalEnv.getInstance().getVid());
            params.put("strid", CurrentPreference.getInstance().getUserId());
            params.put("cliVer", "qunaraphone");
            params.put("catom", NetworkManager.getCatom());
            HttpUrlConnectionHandler.executePostForm(url, params, new HttpRequestCallback() {
                @Override
                public void onComplete(InputStream inputStream) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }catch (Exception e){
            LogUtil.e(TAG, e);
        }
    }


    /**
     * qchat判断重分配
     * @param shopId
     * @param qchatId
     * @param action
     */
    public static void judgmentOrRedistribution(String shopId, final String qchatId, final ProtocolCallback.UnitCallback<Redistribution> action){
        // Uses the admin host and full query parameters instead of makeGetUri, so it carries no
        // key or version parameters. seatQName is the given id, and userQName is the full current
        // user id.
        HttpUrlConnectionHandler.executeGet(URLBuilder.builder()
                        .setHost(getQChatAdminApiUrlHost() + "/api/seat/judgmentOrRedistribution.json")
                        .addQuery("shopId", shopId)
                        .addQuery("seatQName", qchatId)
                        .addQuery("userQName", CurrentPreference.getInstance().getUserId())
                        .build(),
                new HttpRequestCallback() {
                    @Override
                    public void onComplete(InputStream inputStream) {
                        // Every outcome maps to exactly one callback: a parse error or a null
                        // result gives doFailure, and only a non-null result reaches doCompleted.
                        Redistribution result = null;
                        try {
                            String json = parseStream(inputStream);
                            result = JsonUtils.getGson().fromJson(json, Redistribution.class);
                        } catch (Exception e) {
                            LogUtil.e(TAG, e);
                            if (null != action) {
                                action.doFailure();
                            }
                            return;
                        }
                        if (null != result) {
                            if (null != action) {
                                action.doCompleted(result);
                            }
                        } else {
                            if (null != action) {
                                action.doFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (null != action) {
                            action.doFailure();
                        }
                    }
                });

    }

    /**
     * 向客服说hello
     * @param params
     */
    public static void sayHello(Map<String, Object> params) {
        String host = getQChatAdminApiUrlHost() + "/notice/sayHello.json";
        URLBuilder builder = URLBuilder.builder().setHost(host);
        // The optional keys are mapped to server query names only when present; qunarName feeds
        // both seatQName as given and seatHost as its local part.
        if (params.containsKey("qunarName")) {
            builder.addQuery("seatQName", params.get("qunarName").toString());
        }
        // Only the local part of the current user id is sent here, unlike
        // judgmentOrRedistribution, which sends the full id.
        builder.addQuery("userQName", QtalkStringUtils.parseLocalpart(CurrentPreference.getInstance().getUserId()));

        if (params.containsKey("businessName")) {
            builder.addQuery("line", params.get("businessName").toString());
        }
        if (params.containsKey("bId")) {
            builder.addQuery("virtualId", params.get("bId").toString());
        }
        if (params.containsKey("seatID")) {
            builder.addQuery("seatId", QtalkStringUtils.parseLocalpart(params.get("seatID").toString()));
        }
        if (params.containsKey("qunarName")) {
            builder.addQuery("seatHost", QtalkStringUtils.parseLocalpart(params.get("qunarName").toString()));
        }
        HttpUrlConnectionHandler.executeGet(builder.build(), new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    // The response is only logged, at error level, whether or not the call
                    // succeeded; callers get no result.
                    LogUtil.e(TAG, "say hello result " + json);
                } catch (Exception e) {
                    LogUtil.e(TAG, "say hello Exception ");
                    LogUtil.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.e(TAG, "say hello failure ");
                LogUtil.e(TAG, e);
            }
        });
    }

    /**
     * Picks the admin base URL from the environment flag, production or not, and is called again
     * on every request that needs it.
     */
    private static String getQChatAdminApiUrlHost() {
        if (QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv()) {
            return "https://chatadmin.example";
        } else {
            return "http://chatadmin-beta.example";
        }
    }

    /**
     * （商铺主页）请求商品的信息，比如标题、价格、图片、URL等
     *
     * @param productId 商品id
     * @param b_id      业务线
     * @param productCardArgs   商品卡片参数
     * @param seatQName   seatHost用户名
     * @param t3        商铺t3
     * @param action    网络请求回调
     */
    public static void getProductDetail(String productId, String b_id, String productCardArgs,
                                        String seatQName, String t3,
                                        final ProtocolCallback.UnitCallback<NoteMsgJson> action) {
        // Builds an absolute query against the admin host that identifies the product, the shop,
        // the seat user and the business line.
        URLBuilder builder = URLBuilder.builder()
                .setHost(getQChatAdminApiUrlHost() + "/api/pdt/productDtl.qunar")
                .addQuery("pdtId", productId)
                .addQuery("t3id", t3)
                .addQuery("tuId", seatQName)
                .addQuery("line", b_id);
        // When card arguments are given, sendNote=1 is added along with the URL-encoded arguments.
        // If encoding fails, sendNote is still sent but noteArgs is left out.
        if (!TextUtils.isEmpty(productCardArgs)) {
            builder.addQuery("sendNote", 1);
            try {
                builder.addQuery("noteArgs", URLEncoder.encode(productCardArgs, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        final String url = builder.build();
        HttpUrlConnectionHandler.executeGet(url, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                NoteMsgJson result = null;
                try {
                    String json = parseStream(inputStream);
                    result = JsonUtils.getGson().fromJson(json, NoteMsgJson.class);
                    QLog.d(TAG, "url: " + url + "  result: " + result);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    if (null != action) {
                        action.doFailure();
                    }
                    return;
                }
                if (null != result) {
                    if (null != action) {
                        action.doCompleted(result);
                    }
                } else {
                    if (null != action) {
                        action.doFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != action) {
                    action.doFailure();
                }
            }
        });
    }

    /**
     * 请求敏感信息匹配规则
     */
    public static void getPattern(){
        // Requests the sensitive-content rule with the common parameters; unlike the other
        // authenticated calls there is no key check first.
        StringBuilder builder = new StringBuilder("get_rule?");
        addBasicParamsOnHead(builder, true);
        HttpUrlConnectionHandler.executeGet(makeGetUri(configuration.getHttpUrl(), configuration.getHttpPort(), builder.toString(), true)
                .toString(), new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    LogUtil.d(TAG, json);
                    RulePatternResult rule = JsonUtils.getGson().fromJson(json, RulePatternResult.class);
                    // The rule text is compiled into a shared static pattern. An empty rule keeps
                    // whatever pattern was compiled before.
                    if(!TextUtils.isEmpty(rule.data.rule)) {
                        Constants.rulePatter = Pattern.compile(rule.data.rule);
                    }
                }catch(Exception e){
                    // Any error, including a null rule or a PatternSyntaxException from an invalid
                    // expression, is logged at debug level and leaves the previous pattern in
                    // place.
                    LogUtil.d(TAG, "get rule exception:" + e.getMessage());
                }
            }

            // A transport failure is ignored, so the pattern stays as it was.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * qchat 获取token
     */
    public static void getQchatToken(String mac,final String qvt2Token,final ProtocolCallback.UnitCallback<QVT2TokenResponse> callback){
        // Nothing is sent without a callback to receive the token. An empty stored token is
        // reported through doFailure before any request is made.
        if(callback==null){
            return;
        }
        if(TextUtils.isEmpty(qvt2Token)){
            callback.doFailure();
            return;
        }
        StringBuilder builder = new StringBuilder("nck/get_seat_token.qunar");
        // Uses the "new api" base with the port from the navigation service instead of the
        // configured port; if that base carries a scheme, the port is dropped by makeGetUri
        // anyway.
        String finalUrl = makeGetUri(configuration.getnewapi(),
                QtalkNavicationService.getInstance().getHttpPort(),
                builder.toString(), true);
        String postJason="{\"MacCode\":\""+mac+"\", \"Plat\":\""+Constants.LOGIN_PLAT+"\"}";
        // The stored token is JSON whose data part holds three cookie values. It is parsed outside
        // any try block, so a malformed token raises its error to the caller.
        QVTResponseResult oldqvt2Token = JsonUtils.getGson().fromJson(qvt2Token, QVTResponseResult.class);

        Map<String,String> headers=new HashMap<>();
        StringBuilder builderCookie = new StringBuilder();
        // Packs the three stored values into one Cookie header, for example "_q=A;_v=B;_t=C", with
        // no spaces between pairs.
        builderCookie.append("_q=").append(oldqvt2Token.data.qcookie).append(";_v=").append(oldqvt2Token.data.vcookie).append(";_t=").append(oldqvt2Token.data.tcookie);
        headers.put("Cookie",builderCookie.toString());
        HttpUrlConnectionHandler.executePostJson(finalUrl, headers, postJason, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    QLog.i("getQchatToken old:"+json);
                    // The response is parsed twice: first as the base result to check ret, then as
                    // the full token response only when ret is true.
                    BaseJsonResult result = JsonUtils.getGson().fromJson(json, BaseJsonResult.class);
                    if (result.ret) {
                        QVT2TokenResponse responseResult = JsonUtils.getGson().fromJson(json, QVT2TokenResponse.class);
                        callback.onCompleted(responseResult);
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, so neither onCompleted nor onFailure fires for
                    // a malformed response.
                    QLog.e(TAG, "error", e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }
        });
    }

    /**
     * Requests an anonymous login token for the given gid with the common parameters, posting to
     * the same "new api" base as getQchatToken.
     */
    public static void getAnonymousToken(String gid,final ProtocolCallback.UnitCallback<AnonyLoginResult> callback){
        StringBuilder builder = new StringBuilder("nck/get_anony_token.qunar");
        addBasicParamsOnHead(builder, true);
        String finalUrl = makeGetUri(configuration.getnewapi(), configuration.getHttpPort(),
                builder.toString(), true);
        // The gid is inserted into hand-written JSON inside quotes, next to the login platform
        // constant and a fixed version of "1".
        String postJason="{\"gid\":\""+gid+"\", \"plat\":\""+Constants.LOGIN_PLAT+"\",\"version\":\"1\"}";
        HttpUrlConnectionHandler.executePostJson(finalUrl,postJason ,new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    AnonyLoginResult result = JsonUtils.getGson().fromJson(json, AnonyLoginResult.class);
                    // The parsed result is delivered whatever its content; only an exception while
                    // reading or parsing stops the callback.
                    callback.onCompleted(result);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure();
            }
        });
    }

    /**
     * 客服标签
     * @param supplierid
     * @param vid
     * @param pid
     * @param vstrid
     * @param callback
     */
    public static void getConsultTag(String supplierid,String vid,String pid,String vstrid,final ProtocolCallback.UnitCallback<List<ConsultTagResult.DataBean>> callback){
        // The four identifiers are sent as form fields to the admin host rather than as query
        // parameters.
        URLBuilder url= URLBuilder.builder().setHost(getQChatAdminApiUrlHost() + "/consultTag/tagList.qunar");
        Map<String, String> params = new HashMap<>();
        params.put("supplierId",supplierid);
        params.put("busiSupplierId",vid);
        params.put("pid",pid);
        params.put("busiId",vstrid);
        HttpUrlConnectionHandler.executePostForm(url.toString(), params, new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    ConsultTagResult consultTagResult = JsonUtils.getGson().fromJson(json, ConsultTagResult.class);
                    // The callback fires only for a successful response with data. A failed ret,
                    // missing data, a parse error or a transport failure all end without any
                    // callback.
                    if(consultTagResult!=null&&consultTagResult.ret&&consultTagResult.data!=null){
                        callback.onCompleted(consultTagResult.data);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 通知客服说hello
     * @param chatname
     * @param type
     */
    public static void noticeChatinFromList(String chatname,String type, final ProtocolCallback.UnitCallback<ChatEntranceResult.DataBean> callback){
        // The body is JSON rather than a form, and authentication travels in a cookie instead of
        // the query string.
        URLBuilder url= URLBuilder.builder().setHost(configuration.getnewapi()+"/qcadmin/chat_entrance.qunar");
        Map<String,Object> params=new HashMap<>();
        // The current user and the optional chat partner are reduced with parseUid; an empty chat
        // name is sent as "" instead of being parsed.
        params.put("qchatname",QtalkStringUtils.parseUid(CurrentPreference.getInstance().getUserId()));
        params.put("chatusername",TextUtils.isEmpty(chatname) ? "" : QtalkStringUtils.parseUid((chatname)));
        params.put("vid",GlobalEnv.getInstance().getVid());
        params.put("pid",GlobalEnv.getInstance().getPid());
        params.put("uid",GlobalEnv.getInstance().getUid());
        params.put("gid",GlobalEnv.getInstance().getGid());
        params.put("username",GlobalEnv.getInstance().getUserName());
        params.put("type", type);

        // An empty ckey means there is no key or no user id, and the call returns without sending
        // anything or notifying the callback.
        String q_ckey = getCKEY();
        if (TextUtils.isEmpty(q_ckey)) {
            LogUtil.d("qchat", "qchat noticeChatinFromList q_ckey is null:");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // The cookie pairs the Base64 ckey with the plain user id, letting the server check the
        // timestamped hash for that user.
        headers.put("Cookie", "q_ckey=" + q_ckey + ";p_user=" + CurrentPreference.getInstance().getUserId());

        HttpUrlConnectionHandler.executePostJson(url.build(), headers, JsonUtils.getGson().toJson(params), new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String json = parseStream(inputStream);
                    ChatEntranceResult chatEntranceResult = JsonUtils.getGson().fromJson(json, ChatEntranceResult.class);
                    // The callback is optional and is called only when the response parsed and
                    // carries data; failures are only logged.
                    if(chatEntranceResult!=null&&chatEntranceResult.data!=null&&callback!=null){
                        callback.doCompleted(chatEntranceResult.data);
                    }
                    LogUtil.d("qchat", "qchat noticeChatinFromList :"+json);
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }

            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.d("qchat", "qchat noticeChatinFromList onFailure:"+e);
            }
        });


    }


    /**
     * 获取远端配置项
     * @param resultcallback
     */
    public static void getRemoteConfigs(final ProtocolCallback.UnitCallback<RemotConfigResponce> resultcallback){
        // Fetches remote settings for a fixed group from the simple API base, with a debug flag
        // that is true outside production.
        URLBuilder dispatchUrl = URLBuilder.builder().setHost(configuration.getSimpleApi() + "/package/static/qchat/remoteconfig");

        dispatchUrl.addQuery("group","qim.bigim");
        boolean debug = !QunarIMApp.getQunarIMApp().getConfiguration().isProdEnv();
        dispatchUrl.addQuery("debug",debug);

        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void onComplete(InputStream inputStream) {
                try {
                    String res = Protocol.parseStream(inputStream);
                    RemotConfigResponce result=null;
                    // An empty body skips parsing, and a RuntimeException from Gson is logged, so
                    // both cases continue with a null result.
                    if(!TextUtils.isEmpty(res)){
                        try {
                            result = JsonUtils.getGson().fromJson(res, RemotConfigResponce.class);
                        } catch (RuntimeException e) {
                            LogUtil.e(TAG, e);
                        }
                    }
                    // Every path reaches doCompleted exactly once: the parsed object on success,
                    // and null after an empty body, a parse error, a read error or a transport
                    // failure.
                    resultcallback.doCompleted(result);
                } catch (IOException e) {
                    resultcallback.doCompleted(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures are reported as a null completion, not through doFailure, so
                // callers must null-check the result.
                resultcallback.doCompleted(null);
            }
        };

        HttpUrlConnectionHandler.executeGet(dispatchUrl.build(), callback);

    }
}
