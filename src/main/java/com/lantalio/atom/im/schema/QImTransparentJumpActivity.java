/*
 * Takes an intent whose data URI uses the app's configured scheme, turns the URI query into a
 * name-to-value map and opens the screen named by the URI's last path segment. onCreate calls
 * dispatchUri, which checks the scheme and hands off to dispatchCommand. For commands listed in
 * NEED_LOGIN, dispatchCommand may first open a login screen. A true result finishes this activity
 * at once. A false result keeps it open, and onActivityResult later either re-runs dispatchUri
 * after a login or passes the loading screen's result back to its caller.
 */
package com.lantalio.atom.im.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.lantalio.atom.im.QunarImApp;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.ochatsdk.activity.QImChatRoomActivity;
import com.lantalio.ochatsdk.activity.QImLoadingActivity;
import com.lantalio.ochatsdk.fragment.QImImgPreviewFragment;
import com.lantalio.qimsdk.ui.activity.QImBaseActivity;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class QImTransparentJumpActivity extends QImBaseActivity {
    /**
     * Request code for the login screen; onActivityResult compares against it to decide whether to
     * retry dispatch.
     */
    private final int requestCode = 10086;
    // 原始uri key
    public static final String __ORIGIN_URI = "__origin_uri";
    // 多人聊天
    public static final String CHATROOM = "chatroom";
    // 联系人加好友
    public static final String REQUESTFRIEND = "reqfriend";
    // 最近聊天列表
    public static final String CHATLIST = "chatlist";
    // 加载页面
    public static final String LOADING = "load";
    // 图片预览
    public static final String IMAGEPREVIEW = "imagepreview";

    // 需要登录的schem
    public static final String[] NEED_LOGIN = { CHATROOM, REQUESTFRIEND, LOADING };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QunarImApp.getInstance();
        // 分发schem命令，已分发则关闭当前页面
        boolean dispatched = dispatchUri(this, getIntent());

        // False means the URI was not handled, or a login or loading screen was started for result
        // and this activity must stay to receive it.
        if (dispatched) {
            finish();
        }
    }
    /**
     * 分发schem命令
     * 
     * @param ctx
     * @param intent
     * @return boolean 是否已经分发schem命令
     */
    public boolean dispatchUri(Context ctx, Intent intent) {
        Uri uri = intent.getData();
        // With no data URI nothing is dispatched, so onCreate leaves the activity open.
        if (uri == null) {
            return false;
        }

        String scheme_ = uri.getScheme();
        HashMap<String, String> params = splitParams(uri);
        String command = uri.getLastPathSegment();

        String splitUrl = uri.toString();
        // Added after parsing, so it overwrites any query parameter of the same name.
        params.put(__ORIGIN_URI, splitUrl);
        // The match is case-sensitive, and an empty configured scheme rejects every URI.
        if (!TextUtils.isEmpty(GlobalEnv.getInstance().getScheme()) && GlobalEnv.getInstance().getScheme().equals(scheme_)) {
            return dispatchCommand(ctx, command, params, intent);
        } else {
            return false;
        }
    }

    /**
     * 获取Uri 设置的param
     * 
     * @param uri
     * @return 参数名与参数值的映射
     */
    public static HashMap<String, String> splitParams(Uri uri) {
        if (null == uri) {
            return new HashMap<String, String>();
        }

        // Throws for opaque URIs, so callers must pass hierarchical ones.
        Set<String> paramSet = getQueryParameterNames(uri);

        HashMap<String, String> paramMap = new HashMap<String, String>(paramSet.size());

        // getQueryParameter returns the decoded first value, so for "a=1&a=2" the map holds a=1.
        for (String param : paramSet) {
            paramMap.put(param, uri.getQueryParameter(param));
        }

        return paramMap;
    }

    /**
     * 获取该Uri中所有请求参数
     * 
     * @param uri
     * @return 所有请求参数名
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        } else {
            // A LinkedHashSet keeps names in first-seen order and drops repeats.
            Set names = new LinkedHashSet();
            int start = 0;
            do {
                // Each pair runs to the next pair separator or to the end of the query; the name
                // stops at the name-value separator only when that separator falls inside the
                // current pair.
                int next = query.indexOf(38, start);
                int end = next == -1 ? query.length() : next;

                int separator = query.indexOf(61, start);
                // A pair with no value counts as a name alone: for "sid=5&flag" the names are
                // "sid" and "flag".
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

    /**
     * 分发命令
     * 
     * @param ctx
     *            执行命令的上下文
     * @param command
     *            命令key
     * @param params
     *            命令携带的参数
     * @return 是否已执行命令
     */
    private boolean dispatchCommand(Context ctx, String command, Map<String, String> params, Intent srcIntent) {
        // Extras from the launching intent are copied first, so any same-named URI parameters put
        // below override them.
        Bundle bundle = new Bundle();
        if (null != srcIntent && null != srcIntent.getExtras()) {
            bundle.putAll(srcIntent.getExtras());
        }
        // A logged-out user asking for a command in NEED_LOGIN is sent to login; returning false
        // keeps this activity open so onActivityResult can retry.
        if (!UCUtils.getInstance().userValidate()) {
                    // Lower-casing matches the case-insensitive comparisons used below.
                    if (command != null && ArrayUtils.contains(NEED_LOGIN, command.toLowerCase())) {
                        SchemeDispatcher.sendSchemeForResult((Activity) ctx, GlobalEnv.getInstance().getScheme()+"://uc/login", requestCode);
                        return false;
                    }
        }

        if (CHATROOM.equalsIgnoreCase(command)) {
            bundle.putString("sid", params.get("sid"));
            bundle.putString("nickname", params.get("nickname"));
            bundle.putString("imgurl", params.get("imgurl"));
            bundle.putBoolean("isWindow", Boolean.parseBoolean(params.get("isWindow")));
            bundle.putString("fullChat", params.get("fullChat"));
            // A missing or non-numeric "mode" falls back to 1, because Integer.valueOf throws
            // NumberFormatException for both null and bad text; "ginfo" falls back to 0 the same
            // way.
            int sessionType = 1;
            try {
                sessionType = Integer.valueOf(params.get("mode"));
            } catch (NumberFormatException e) {
                sessionType = 1;
            }
            bundle.putInt("sessiontype", sessionType);
            int ginfo = 0;
            try {
                ginfo = Integer.valueOf(params.get("ginfo"));
            } catch (NumberFormatException e) {
                ginfo = 0;
            }
            bundle.putInt("ginfo", ginfo);

            qBackToActivity(QImChatRoomActivity.class, bundle);
            return true;
        } else if (CHATLIST.equalsIgnoreCase(command) || REQUESTFRIEND.equalsIgnoreCase(command) || "main".equalsIgnoreCase(command)) {
            return true;
        }else if(LOADING.equalsIgnoreCase(command)){
            bundle.putString("nickname", params.get("nickname"));
            bundle.putString("imgurl", params.get("imgurl"));
            int sessionType = 1;
            try {
                sessionType = Integer.valueOf(params.get("mode"));
            } catch (NumberFormatException e) {
                sessionType = 1;
            }

            int ginfo = 0;
            try {
                ginfo = Integer.valueOf(params.get("ginfo"));
            } catch (NumberFormatException e) {
                ginfo = 0;
            }
            bundle.putInt("ginfo", ginfo);

            bundle.putInt("sessiontype", sessionType);
            bundle.putString("getSidUrl", params.get("getSidUrl"));
            bundle.putString("initRobotUrl", params.get("initRobotUrl"));
            bundle.putString("action", params.get("action"));
            // The rollback flag chooses between two loading activities that share a simple name
            // but live in different packages.
            if (QtalkNavicationService.getInstance().isRollback()) {
                qStartActivityForResult(QImLoadingActivity.class, bundle, 21);
            } else {
                qStartActivityForResult(com.lantalio.qimsdk.ui.activity.QImLoadingActivity.class, bundle, 21);
            }
            return false;
        } else if (IMAGEPREVIEW.equalsIgnoreCase(command)) {
            String url = params.get("url");
            // Without a "url" parameter no preview opens, and the final return still reports
            // success.
            if (url != null) {
                ArrayList<String> previewList = new ArrayList<String>();
                previewList.add(params.get("url"));
                bundle.putStringArrayList("preview_urls", previewList);
                bundle.putBoolean("click_img_close_page", true);

                startFragmentForResult(QImImgPreviewFragment.class, bundle, 1003);
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes this screen.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // 如果是登录
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login, dispatch runs again with the original intent. The
                // activity closes if the user is still not valid or the retry succeeds, and stays
                // open when the retry returns false.
                if (!UCUtils.getInstance().userValidate() || dispatchUri(this, getIntent())) {
                    finish();
                }
            }else {
                // A cancelled or failed login closes the screen.
                finish();
            }
        }

        if (requestCode == 21) {
            // Only a successful loading result is forwarded to the caller; other results leave
            // this activity open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }

        if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }
        // The superclass still receives every result, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
