/*
 * Reads a deep-link Uri, takes its "url" query parameter and decides whether that URL opens in the
 * hybrid container or goes to the system as an intent. On the container path, the link's "plugins"
 * list is added to the project found by the URL's hybrid id. checkUrl makes the choice using a
 * host whitelist plus a debug-build exception. Each parse call stores the Uri in a field that
 * getType and getPlugins read, so they only reflect a link after parser or parserNoCheck has run.
 */
package com.lantalio.hy.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.constants.Hosts;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.URLHelper;
import com.lantalio.tools.ToastCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Deeplink解析器
 */
public class ParseScheme {
    private Context context;
    private Uri uri = null;
    private String url = "";

    public ParseScheme(Activity pContext){
        this.context = pContext;
    }
    public ParseScheme(Context pContext){
        this.context = pContext;
    }
    /**
     * 参数解析
     * @param uri 待解析的scheme
     * @return 0：启动Hybrid容器，-1：启动失败
     */
    public int parser(Uri uri){
        this.uri = uri;
        url = getQueryParameter("url");
        if (!TextUtils.isEmpty(url)){
            // A URL passes if its host is whitelisted or the link carries type=browser; e.g.
            // ...?url=https%3A%2F%2Fexample.com&type=browser goes to the container whatever the
            // host.
            if (checkUrl(url) || "browser".equals(getType())) {
                String hybridId = URLHelper.getHybridId(url);
                // The plugin names from the same link are added to the project keyed by the URL's
                // hybrid id before 0 tells the caller to open the container.
                ProjectManager.getInstance().getProject(hybridId).addPlugins(getPlugins());
                return 0;
            } else {
                try {
                    // A URL that fails the check is parsed as an intent URI. The component,
                    // selector and URI grant flags are cleared and the browsable category is
                    // added, so only activities that accept browsable links can receive it, and it
                    // carries no URI permission grants.
                    Intent intent = Intent.parseUri(url, 0);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for an empty url and also after the intent hand-off, so -1 does not mean the
        // activity failed to start.
        return -1;
    }

    /**
     * 参数解析，不校验域名白名单
     * @param uri 待解析的scheme
     * @return 0：启动Hybrid容器，-1：启动失败
     */
    public int parserNoCheck(Uri uri){
        // No host check or intent fallback follows, so any non-empty url goes to the container.
        if (uri == null) {
            return -1;
        }
        this.uri = uri;
        url = getQueryParameter("url");
        if (!TextUtils.isEmpty(url)){
            String hybridId = URLHelper.getHybridId(url);
            ProjectManager.getInstance().getProject(hybridId).addPlugins(getPlugins());
            return 0;
        }
        return -1;
    }

    /**
     * 校验URL的域名白名单
     * @param url 待校验URL
     * @return true：白名单内
     *
     */
    private boolean checkUrl(String url) {
        Uri question_address = Uri.parse(url);
        String host = question_address.getHost();
        if (Hosts.hasHost(host)) return true;
        try {
            boolean isRelease = ProjectManager.getInstance().isRelease();
            // A non-whitelisted host is accepted only when all three hold: not a release build,
            // the debug switch is on, and isQunarDomen returns false. A toast then shows the URL.
            if
            (!isRelease
                    && DebugSettingHelper.isDebugOpen()
                    && !DebugSettingHelper.isQunarDomen()) {
                ToastCompat.showToast(Toast.makeText(context,"调试支持的非qunar域url:" + url,Toast.LENGTH_LONG));
                return true;
            }
        } catch (Exception e) {
            // Any exception from the debug check rejects the URL instead of propagating.
            LogUtil.e(ParseScheme.class.getName(),
                    "debug工具qunar域支持异常,请依赖正确的hy分支",e);
            return false;
        }
        return false;
    }

    public String getType() {
        return getQueryParameter("type");
    }

    public List<String> getPlugins() {
        // The "plugins" parameter is read as a JSON array string, e.g. plugins=["a","b"] gives [a,
        // b]; an absent or malformed value yields an empty list.
        return jsonArray2List(str2JSONArray(getQueryParameter("plugins")));
    }

    private String getQueryParameter(String key){
        // Before any parse call every key reads as ""; afterwards a missing key gives null from
        // Uri.getQueryParameter.
        if (uri == null) return "";
        return uri.getQueryParameter(key);
    }

    private JSONObject str2JSONObject(String jsonStr){
        JSONObject json = null;
        try {
            json = (JSONObject) JSONObject.parse(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONArray str2JSONArray(String jsonStr){
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArray.parseArray(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private List<String> jsonArray2List(JSONArray jsonArray){
        List<String> datas = new ArrayList<String>();
        if (jsonArray != null){
            for (int i = 0,len = jsonArray.size();i < len; i ++){
                datas.add(jsonArray.getString(i));
            }
        }
        return datas;
    }
}
