/*
 * Entry activity for incoming deep links. onCreate reads the intent's URI, builds a parameter map
 * from the query plus myBundle, picks a QchatSchemaEnum entry from host and path, and hands off to
 * that entry's service. Entries that need a result keep the activity open, and all others finish
 * it right after dispatch. A service that requires sign-in stores its target with
 * cacheParamBeforeLogin and starts the login page with request code 21840. onActivityResult then
 * logs in to IM and calls jump2Destination, which starts the chosen screen and finishes; results
 * for other request codes go back through qBackForResult.
 */
package com.lantalio.atom.im.schema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.im.QunarImApp;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.BaseActivity;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qimsdk.conversation.ConversationActivity;
import com.lantalio.qimsdk.conversation.ConversationListActivity;
import com.lantalio.qimsdk.scheme.QImLoadingActivity;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.utils.Utils;
import com.lantalio.tools.log.QLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class QchatSchemeActivity extends BaseActivity {


    public static final String ET = "et";

    public static final String SCHEME_URL_PARAM = "SCHEME_URL_PARAM";
    /**
     * 未读数
     */

    public static final int UNREAD = 22;

    /**
     * Set only by dispatchScheme from the resolved entry; while false, onCreate finishes the
     * activity as soon as dispatch returns.
     */
    private boolean needResultOnReturn = false;

    public static final int NEED_LOGIN = 50;

    /**
     * Login target (dest, strid, param) kept until the 21840 result arrives; it is read once and
     * cleared there.
     */
    private Bundle cachedLoginParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QunarImApp.getInstance();
        dispatchUri(getIntent());
        if (!this.needResultOnReturn) {
            finish();
        }
    }

    /**
     * 路由分发
     */
    public boolean dispatchUri(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            String schema = data.getScheme();
            String type = data.getPath();
            QLog.v("schema schema :" + schema + "\n");
            QLog.v("schema type :" + type + "\n");
            QLog.v("schema query :" + data.getEncodedQuery() + "\n");
            QTrigger.newLogTrigger(QApplication.getContext())
                    .log("QIM_LOG_ADR_QIM_JUMP_URL", data.toString());
            // A URI without a path dispatches nothing; needResultOnReturn stays false, so onCreate
            // finishes.
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            HashMap<String, String> params = splitParams(data);
            if (params == null) {
                params = new HashMap<>();
            }
            // myBundle values are added after the query, so a key present in both takes the
            // bundle's value, converted with String.valueOf.
            if (myBundle != null) {
                for (String key : myBundle.keySet()) {
                    params.put(key, String.valueOf(myBundle.get(key)));
                }
            }
            // Only the app's configured scheme and plain http are dispatched, both the same way;
            // any other scheme is ignored yet still returns true.
            if (GlobalEnv.getInstance().getScheme().equals(schema)) {
                dispatchScheme(type, params, intent);
            } else if ("http".equals(schema)) {
                dispatchHttpScheme(type, params, intent);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分发处理scheme
     */
    private void dispatchScheme(String type, Map<String, String> params, Intent intent) {
        if (type != null) {
            try {
                // a path that two hosts' links share (qc_consult) is told apart by the host
                QchatSchemaEnum schemaEnum = QchatSchemaEnum.getSchemeEnumByPath(intent.getData().getHost() + type);
                if (schemaEnum == null) {
                    schemaEnum = QchatSchemaEnum.getSchemeEnumByPath(type);
                }
                // If both lookups return null this throws, and the catch below logs the error and
                // finishes the activity.
                schemaEnum.getService().startActivity(this, params);
                needResultOnReturn = QchatSchemaEnum.needReturnResult(schemaEnum);
            } catch (Exception e) {
                QLog.crash(e, "schema error:Get VacationSchemaEnum  error. type=" + type + "," +
                        "redirect to index.");
                finish();
            }
        } else {
            QLog.e("schema error: type is null , redirect to index.");
            finish();
        }
    }

    private void dispatchHttpScheme(String type, Map<String, String> params, Intent intent) {
        dispatchScheme(type, params, intent);

    }

    /**
     * 拆分uri的查询参数
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        // For a key repeated in the query, Uri.getQueryParameter gives its first value, so later
        // duplicates are dropped.
        if (uri == null) {
            return new HashMap<>();
        }
        Set<String> param = getQueryParameterNames(uri);
        HashMap<String, String> map = new HashMap<>(param.size());
        for (String key : param) {
            String value = uri.getQueryParameter(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 解析http scheme参数
     */
    public static Map<String, String> splitJsonParams(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }
        Map<String, String> result = new HashMap<>();
        Set<String> params = getQueryParameterNames(uri);
        // Expects exactly one parameter whose value is a JSON object, e.g. ?p={"a":"1"} yields
        // {a=1}; zero or several parameters give an empty map.
        if (params == null || params.size() != 1) {
            return result;
        }
        // 只有一个key时，取得第一个key的值
        String uriStr = null;
        String key = params.iterator().next();
        if (key != null) {
            uriStr = uri.getQueryParameter(key);
        }
        try {
            // If parsing throws, the empty map created above is returned.
            result = JSON.parseObject(uriStr, Map.class);
        } catch (Exception e) {
            QLog.crash(e, "http scheme param error:" + (uriStr == null ? "" : uriStr));
        }
        return result;
    }

    /**
     * Collects decoded parameter names in first-seen order, each once. Example: "a=1&b&a=2" yields
     * [a, b]; the bare "b" has no '=' so its whole segment is the name. A trailing '&' ends the
     * loop because start then equals the query length.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            } else {
                Set<String> names = new LinkedHashSet();
                int start = 0;

                do {
                    int next = query.indexOf('&', start);
                    int end = next == -1 ? query.length() : next;
                    int separator = query.indexOf('=', start);
                    // An '=' beyond this pair's '&' belongs to a later pair, so the name runs to
                    // the end of this segment.
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    names.add(Uri.decode(name));
                    start = end + 1;
                } while (start < query.length());

                return Collections.unmodifiableSet(names);
            }
        }
    }


    /**
     * Starts the screen for dest and always finishes: 0 opens a one-to-one chat with strid turned
     * into a jid, 1 the conversation list, 4 the loading screen with the raw strid and chatType
     * "2", 5 a conversation built only from bundle; other values start nothing.
     */
    public void jump2Destination(int dest, String strid, Bundle bundle) {
        if (dest == 0) {
            Intent intent = new Intent();
            intent.putExtra("jid", QtalkStringUtils.userId2Jid(strid));
            intent.putExtra("chatType", "1");
            intent.setClass(getApplicationContext(), ConversationActivity.class);
            if(bundle != null) {
                // Added after jid and chatType, so bundle entries with those keys replace them.
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if(bundle != null && bundle.containsKey("openUrl")
                && !TextUtils.isEmpty(bundle.getString("openUrl"))) {
                SchemeDispatcher.sendScheme(this, bundle.getString("openUrl"));
            }
        }
        else if (dest == 1) {
            Intent intent = new Intent(getApplicationContext(), ConversationListActivity.class);
            if(bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        else if(dest == 4) {
            Bundle params = new Bundle();
            Intent intent = new Intent();
            intent.putExtra("jid", strid);
            intent.putExtra("chatType", "2");
            intent.setClass(getApplicationContext(), QImLoadingActivity.class);
            if(bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if(bundle != null && bundle.containsKey("openUrl")
                && !TextUtils.isEmpty(bundle.getString("openUrl"))) {
                SchemeDispatcher.sendScheme(this, bundle.getString("openUrl"));
            }
        }
        else if (dest == 5) {
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21840: 登录页返回的请求码
        if (requestCode == 21840) {
            // Without a cache the defaults open the conversation list with an empty id and bundle;
            // if the cache lacks "param", getBundle gives null and no extras are added.
            final int dest = cachedLoginParams != null ? cachedLoginParams.getInt("dest", 1) : 1;
            final String strId = cachedLoginParams != null ? cachedLoginParams.getString("strid") : "";
            final Bundle myBundle = cachedLoginParams != null ? cachedLoginParams.getBundle("param") : new Bundle();
            // Cleared before the asynchronous login so a later result cannot reuse this target.
            cachedLoginParams = null;
            Utils.loginToIM(new Utils.LoginCallback() {
                @Override
                public void loginResult(boolean loginSuccess) {
                    if (!loginSuccess) {
                        finish();
                    } else {
                        jump2Destination(dest, strId, myBundle);
                    }
                }
            });
        } else {
            Bundle bundle = null;
            if(data != null) {
                bundle = data.getExtras();
            }
            // Any other request code hands its result code and extras back through qBackForResult;
            // extras are null when no data intent came back.
            qBackForResult(resultCode, bundle);
        }
    }


    public void cacheParamBeforeLogin(Bundle cacheParams) {
        // Replaces any earlier cache; it must run before the login page returns with 21840, or
        // onActivityResult falls back to the defaults.
        cachedLoginParams = cacheParams;
    }
}
