/*
 * Receives routed scheme URIs for the IM entry points, checks the network and the login state, and
 * then opens the conversation list, opens a conversation directly, or fetches a session id from a
 * URL in the query and opens a conversation with it. onCreate builds a request helper whose
 * handler runs on a private background looper, and dispatchUri turns the query into a map that
 * deal switches on by the last path segment. When login is required, deal launches the login
 * scheme and onActivityResult runs dispatchUri again after a successful login. The session-id
 * response is kept in getSidResult, which loadDialogAsync reads later when an alert button is
 * pressed.
 */
package com.lantalio.qimsdk.scheme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.imsdk.R;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.core.utils.NetworkUtils;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;
import com.lantalio.qimsdk.base.jsonbean.result.QImGetSidResult;
import com.lantalio.qimsdk.base.net.HttpRequestHelper;
import com.lantalio.qimsdk.base.net.RemoteSvcProxy;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationListActivity;
import com.lantalio.qimsdk.ui.activity.QImBaseFlipActivity;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Each host and path pair routes here. Only the last path segment is used afterwards, so every
 * host with the same path takes the same branch in deal.
 */
@Routers({
        @Router(host = "im", path = "/load"),
        @Router(host = "im", path = "/product_qc_consult"),
        @Router(host = "im", path = "/index"),
        @Router(host = "im", path = "/qchat"),
        @Router(host = "im", path = "/msgs"),
        @Router(host = "im", path = "/sessionlist"),
        @Router(host = "im", path = "/sessionList"),

        @Router(host = "ochat", path = "/load"),
        @Router(host = "qchat", path = "/product_qc_consult"),
        @Router(host = "qchat", path = "/index"),
        @Router(host = "qchat", path = "/qchat"),
        @Router(host = "qchat", path = "/msgs"),
        @Router(host = "qchat", path = "/sessionlist"),
        @Router(host = "qchat", path = "/sessionList"),
})
public class QImLoadingActivity extends QImBaseFlipActivity {
    // These fields are filled by deal from query parameters and read later by the response
    // callbacks when they build the conversation bundle.
    String chatType;
    String nickName;
    String sendNoteUrl, robotUrl;
    // Holds the "mode" query parameter. It falls back to 2 when that parameter is missing or is
    // not an integer.
    int sessionType;
    // Assigned in handleSidResult. loadDialogAsync reads its data, which is non-null there because
    // the alert dialog is shown only when data is present.
    QImGetSidResult getSidResult;
    // Copied from the getSidUrl parameter. It may then get a uId or username parameter appended
    // before it is requested.
    private String sidUrl;

    // These values are compared with the URI's last path segment. Both "sessionList" and
    // "sessionlist" are listed because the comparison is case-sensitive.
    public static final String LOADING = "load";
    public static final String QC_CONSULT = "product_qc_consult";
    public static final String QC_SESSIONLIST = "index";
    public static final String QC_SESSIONLIST1 = "qchat";
    public static final String QC_SESSIONLIST2 = "sessionList";
    public static final String QC_SESSIONLIST3 = "msgs";
    public static final String QC_SESSIONLIST4 = "sessionlist";

    // Types that need a connection and a valid login in deal. It holds every path constant above,
    // so each switch case goes through both checks.
    public static final String[] NEED_LOGIN = {
            QC_CONSULT,
            LOADING,
            QC_SESSIONLIST,
            QC_SESSIONLIST1,
            QC_SESSIONLIST2,
            QC_SESSIONLIST3,
            QC_SESSIONLIST4,
    };

    // Key under which the full original URI string is added to the parameter map, so it also
    // reaches the bundle passed to the next screen.
    public static final String __ORIGIN_URI = "__origin_uri";
    public static String sid;

    // Matched in onActivityResult to resume dispatch after the login screen returns.
    private final int REQUEST_CODE_LOGIN = 10006;//登录的RequestCode
    private HttpRequestHelper httpRequestHelper;
    // Forwarded unchanged as the "isWindow" extra to ConversationActivity.
    protected boolean isWindow = false;
    // Kept so that onDestroy can quit its looper.
    private HandlerThread handlerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_imsdk_activity_loading_new);
        overridePendingTransition(R.anim.pub_fw_fade_in, R.anim.pub_fw_fade_out);
        // Without an intent this returns before the request helper exists, leaving the activity on
        // the loading layout.
        if (getIntent() == null) {
            return;
        }
        // Requests and their callbacks run through a handler on this thread's looper. Callbacks
        // that touch the UI, such as showErrorToast and the dialog-button callback, post their
        // work with runOnUiThread.
        handlerThread = new HandlerThread("QImLoadingActivity");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        RemoteSvcProxy remoteSvcProxy = new RemoteSvcProxy(this, handler);
        httpRequestHelper = new HttpRequestHelper(getContext(), getV4FragmentManager(), remoteSvcProxy);
        // A false result means deal is waiting for the login result or for an async session-id
        // request, so the activity must stay open.
        boolean dispatched = dispatchUri(getIntent());
        if (dispatched) {
            finish();
        }
    }

    public boolean dispatchUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        Map<String, String> paramMap = splitParams(uri);
        // Added after the query is parsed, so a query parameter with this name is overwritten by
        // the full URI.
        paramMap.put(__ORIGIN_URI, uri.toString());
        String type = uri.getLastPathSegment();
        if (TextUtils.isEmpty(GlobalEnv.getInstance().getScheme())) return false;
        if (GlobalEnv.getInstance().getScheme().equals(scheme)) {
            return deal(type, paramMap, intent);
        }
        return false;
    }

    /**
     * 拆分uri获得所有参数
     *
     * @param uri schema
     * @return map
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        // Collects one decoded value per distinct parameter name. Uri.getQueryParameter returns
        // the first value for a repeated name, so "a=1&a=2" yields {a=1}.
        HashMap<String, String> map;
        if (uri == null) {
            return new HashMap<>();
        }
        Set<String> names = getQueryParameterNames(uri);
        map = new HashMap<>(names.size());

        for (String name : names) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /**
     * 按'&'和'='解析uri中的所有参数名
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        // Opaque URIs have no query to split, so they are rejected instead of returning an empty
        // set.
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }
        // The LinkedHashSet keeps names in the order they first appear and drops repeats.
        Set<String> names = new LinkedHashSet();
        int start = 0;
        do {
            // end marks where the current pair stops. A name separator found beyond end belongs to
            // a later pair, so it is clamped and the whole pair becomes the name. For example,
            // with "a=1&b&c=3" and start 4, end is 5 and the separator found at 7 is clamped, so
            // the name is "b".
            int next = query.indexOf(38, start);
            int end = next == -1 ? query.length() : next;
            int separator = query.indexOf(61, start);
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            names.add(Uri.decode(name));
            // The loop stops once start reaches the length, so a trailing separator adds no name.
            // Two separators in a row, as in "a&&b", do add an empty name.
            start = end + 1;
        } while (start < query.length());

        // Callers get a read-only view.
        return Collections.unmodifiableSet(names);
    }


    /**
     * 处理跳转逻辑，如果返回true，finish当前Activity，否则不退出
     */
    private boolean deal(String type, Map<String, String> map, Intent intent) {
        // Because && binds tighter than ||, this branch is taken when the map is null, or when the
        // device is offline and the type needs login. Either way it reports an error and finishes.
        if (map == null || !NetworkUtils.ConnectStatus.connected.equals(
                NetworkUtils.isConnection(QApplication.getContext())) && ArrayUtils.contains(NEED_LOGIN, type)) {//先判空
            setResult(RESULT_OK);
            showErrorToast();
            this.finish();
            return true;
        }
        // An invalid session for a protected type opens the login scheme for a result. It returns
        // false so the activity waits, and onActivityResult then re-dispatches.
        boolean validate = UCUtils.getInstance().userValidate();
        if (!validate && ArrayUtils.contains(NEED_LOGIN, type)) {//登陆校验
            String url = GlobalEnv.getInstance().getScheme() + "://uc/login";
            SchemeDispatcher.sendSchemeForResult(this, url, REQUEST_CODE_LOGIN);
            return false;

        }
        // Intent extras are copied first and query values second, so a query value replaces an
        // extra with the same key.
        Bundle bundle = new Bundle();//将intent及map中的信息统一加工为bundle
        if (intent != null && intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        if (map.keySet().size() > 0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // A type matching no case falls through to return true, which finishes without starting
        // anything.
        switch (type) {//跳转拼装
            case LOADING:
                bundle.putString("nickname", map.get("nickname"));
                bundle.putString("imgurl", map.get("imgurl"));
                int mode;
                try {
                    // A missing or non-numeric mode, such as "mode=abc", makes valueOf throw, and
                    // the mode becomes 2.
                    mode = Integer.valueOf(map.get("mode"));
                } catch (Exception e) {
                    mode = 2;
                }
                nickName = map.get("nickname");
                robotUrl = map.get("initRobotUrl");
                sidUrl = map.get("getSidUrl");
                sessionType = mode;
                // Without a session-id URL there is nothing to load, so the activity just
                // finishes.
                if (TextUtils.isEmpty(sidUrl)) {
                    return true;
                }
                try {
                    // uId is appended only when it is not already present and the host is known to
                    // Hosts. It is appended with '&', after any existing query.
                    if (!sidUrl.contains("uId=") && Hosts.hasHost(UrlUtils.getHostByUrl(sidUrl))) {
                        sidUrl = sidUrl + "&uId=" + URLEncoder.encode(UCUtils.getInstance().getUserid(), "Utf-8");
                    }
                    if (!TextUtils.isEmpty(robotUrl) && Hosts.hasHost(UrlUtils.getHostByUrl(robotUrl))) {
                        robotUrl = robotUrl + "&uId=" + URLEncoder.encode(UCUtils.getInstance().getUserid(), "Utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadGetSidAsync();
                return false;
            case QC_CONSULT:
                sendNoteUrl = map.get("sendNoteUrl");
                // Boolean.parseBoolean accepts "true" in any case and maps it to chatType "2". Any
                // other value, or no value, gives "1".
                if (map.containsKey("isConsult") && !TextUtils.isEmpty(map.get("isConsult"))) {
                    String isConsult = map.get("isConsult");
                    chatType = Boolean.parseBoolean(isConsult) ? "2" : "1";
                } else {
                    chatType = "1";
                }
                sidUrl = map.get("getSidUrl");
                // A consult chat without a session-id URL just finishes. A plain chat without one
                // opens ConversationActivity directly, with the jid built from qunarName.
                if (TextUtils.isEmpty(sidUrl) && "2".equalsIgnoreCase(chatType)) {
                    return true;
                }
                if (TextUtils.isEmpty(sidUrl) && !"2".equalsIgnoreCase(chatType)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("jid", QtalkStringUtils.userId2Jid(map.get("qunarName")));
                    intent1.putExtra("chatType", "1");
                    intent1.setClass(this, ConversationActivity.class);
                    // The merged bundle is added after the explicit extras, so a "jid" or
                    // "chatType" query parameter overrides them.
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    return true;
                }
                try {
                    // The username is added only when absent and the host is known, using the same
                    // '&' form as the uId case.
                    if (!sidUrl.contains("username=") && Hosts.hasHost(UrlUtils.getHostByUrl(sidUrl))) {
                        sidUrl = sidUrl + "&username=" + URLEncoder.encode(GlobalEnv.getInstance().getUserName(), "Utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadGetSidAsync();
                return false;
            // Every session-list alias opens the list with the merged bundle and then finishes
            // through the final return true.
            case QC_SESSIONLIST:
            case QC_SESSIONLIST1:
            case QC_SESSIONLIST3:
            case QC_SESSIONLIST2:
            case QC_SESSIONLIST4:
                qStartActivity(ConversationListActivity.class, bundle);

                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // Quitting the looper ends the background thread that carries the request callbacks.
            handlerThread.getLooper().quit();
        }
    }

    /**
     * 获取sid
     */
    private void loadGetSidAsync() {
        httpRequestHelper.getRemoteSvcProxy().sendGetAsync(sidUrl, Objects.requireNonNull(httpRequestHelper).new GenericPageTaskCallback<QImGetSidResult>(
                QImGetSidResult.class,
                1, false) {
            @Override
            protected void onDataArrive(QImGetSidResult result) {
                handleSidResult(result);
            }

            @Override
            protected boolean handleBizError(QImBaseResult.QImBstatus status) {
                // A business error shows the error toast and finishes, then leaves the return
                // value to the superclass.
                showErrorToast();
                QImLoadingActivity.this.finish();
                return super.handleBizError(status);
            }

            /*
             * 处理返回结果
             * */
            protected void handleSidResult(final QImGetSidResult result) {
                // Handles four outcomes. An alert opens a two-button dialog. A ret of true opens a
                // conversation with session type and robot URL. A zero bstatus code opens a
                // consult conversation with chatType and sendNoteUrl. Anything else shows an
                // error. Both conversation branches return RESULT_OK with the sid in the result
                // intent.
                QLog.i("loading", "loadGetSidAsync  result = " + JsonUtils.getGson().toJson(result));
                getSidResult = result;
                if (result != null && result.ret && result.data != null && result.data.alert != null) {
                    // The dialog reads button entries 0 and 1, so the alert must carry at least
                    // two buttons. It cannot be cancelled, so the user must pick one, and each
                    // choice calls its interfaceUrl.
                    new AlertDialog.Builder(QImLoadingActivity.this.getContext())
                            .setMessage(result.data.alert.message)
                            .setPositiveButton(result.data.alert.buttons.get(0).buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadDialogAsync(result.data.alert.buttons.get(0).interfaceUrl);
                                }
                            })
                            .setNegativeButton(result.data.alert.buttons.get(1).buttonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    loadDialogAsync(result.data.alert.buttons.get(1).interfaceUrl);
                                }
                            }).setCancelable(false).show();

                } else if (result != null && result.ret && result.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", result.data.bizSesId);
                    bundle.putString("jid", result.data.bizSesId);
                    bundle.putString("nickname", nickName);
                    bundle.putInt("sessiontype", sessionType);
                    bundle.putString("initRobotUrl", robotUrl);
                    bundle.putBoolean("isWindow", isWindow);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sid", result.data.bizSesId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle1);
                    setResult(RESULT_OK, intent);
                    qStartActivity(ConversationActivity.class, bundle);
                    QImLoadingActivity.this.finish();
                } else if (result != null && result.bstatus != null && result.bstatus.code == 0 && result.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", result.data.bizSesId);
                    bundle.putString("jid", result.data.bizSesId);
                    bundle.putString("chatType", chatType);
                    bundle.putString("nickname", nickName);
                    bundle.putString("sendNoteUrl", sendNoteUrl);
                    bundle.putBoolean("isWindow", isWindow);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("sid", result.data.bizSesId);
                    Intent intent = new Intent();
                    intent.putExtras(bundle1);
                    setResult(RESULT_OK, intent);
                    qStartActivity(ConversationActivity.class, bundle);
                    QImLoadingActivity.this.finish();
                } else {
                    setResult(RESULT_OK);
                    showErrorToast();
                    QImLoadingActivity.this.finish();
                }
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                QLog.i("loading", "loadGetSidAsync  onNetError");
                showErrorToast();
                QImLoadingActivity.this.finish();
            }
        });
    }


    /*
     * 请求弹窗按钮对应的接口
     * */
    final void loadDialogAsync(String interfaceUrl) {
        // The conversation opens however the button request ends. onMsgResult and onNetError build
        // the same bundles from getSidResult, and onDataArrive does nothing. Unlike
        // handleSidResult, the result intent here also carries the jid.
        httpRequestHelper.getRemoteSvcProxy().sendGetAsync(interfaceUrl, Objects.requireNonNull(httpRequestHelper).new GenericPageTaskCallback<QImBaseResult>(
                QImBaseResult.class,
                1, false) {
            @Override
            public void onMsgResult(AbsConductor conductor, boolean isFromCache) {
                // The response arrives off the main thread, so starting the activity and finishing
                // are posted to the UI thread.
                QImLoadingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", getSidResult.data.bizSesId);
                        bundle.putString("jid", getSidResult.data.bizSesId);
                        bundle.putString("nickname", nickName);
                        bundle.putInt("sessiontype", sessionType);
                        bundle.putString("initRobotUrl", robotUrl);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("sid", getSidResult.data.bizSesId);
                        bundle1.putString("jid", getSidResult.data.bizSesId);
                        Intent intent = new Intent();
                        intent.putExtras(bundle1);
                        setResult(RESULT_OK, intent);
                        qStartActivity(ConversationActivity.class, bundle);
                        QImLoadingActivity.this.finish();
                    }
                });

            }

            @Override
            protected void onDataArrive(QImBaseResult result) {

            }

            @Override
            protected void onNetError() {
                // Unlike onMsgResult, this builds and starts the conversation directly on the
                // callback's thread.
                Bundle bundle = new Bundle();
                bundle.putString("sid", getSidResult.data.bizSesId);
                bundle.putString("jid", getSidResult.data.bizSesId);
                bundle.putString("nickname", nickName);
                bundle.putInt("sessiontype", sessionType);
                bundle.putString("initRobotUrl", robotUrl);
                Bundle bundle1 = new Bundle();
                bundle1.putString("sid", getSidResult.data.bizSesId);
                bundle1.putString("jid", getSidResult.data.bizSesId);
                Intent intent = new Intent();
                intent.putExtras(bundle1);
                setResult(RESULT_OK, intent);
                qStartActivity(ConversationActivity.class, bundle);
                QImLoadingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the session is checked again. If it is still invalid the
        // activity finishes, and otherwise the original URI is dispatched again and the activity
        // finishes when that returns true. A cancelled login finishes at once.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                boolean validate = UCUtils.getInstance().userValidate();
                if (!validate || dispatchUri(getIntent())) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    // Posts to the UI thread so that the background request callbacks can call it.
    final void showErrorToast() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QImLoadingActivity.this.showToast(getString(R.string.pub_imsdk_net_error));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same fade transition on exit that onCreate uses on entry.
        overridePendingTransition(R.anim.pub_fw_fade_in, R.anim.pub_fw_fade_out);
    }
}
