/*
 * Bridges OkHttp's cookie handling to HyWebSynCookieUtil. Each response's cookies are stored there
 * by domain, name and value. Each request reads back the host's cookie string and parses it into
 * OkHttp cookies. Only name, value and domain are passed on, so path, expiry and flags are not
 * carried through.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class AppCookieJar implements CookieJar {

    @Override
    public void saveFromResponse(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list) {
        //将响应中的cookie同步到hy的cookie管理中
        YisLog.println(" url: " + httpUrl.toString());
        for(Cookie cookie:list){
            HyWebSynCookieUtil.addCookie(cookie.domain(), cookie.name(), cookie.value());
            YisLog.println(cookie.name() + "==cookies: " + cookie.domain());
        }
    }

    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
        YisLog.println("request cookies for host:" + httpUrl.host());
        String domainCookie = HyWebSynCookieUtil.getCookie(httpUrl.host());
        List<Cookie> list = new ArrayList<>();
        // A null or empty stored string yields an empty list, so no cookies are attached.
        if(TextUtils.isEmpty(domainCookie)){
            return  list;
        }
        String[] cookies = domainCookie.split(";");
        for(String cookie: cookies){
            // Parsing is against the request URL. Pieces that Cookie.parse rejects, such as one
            // without "=", come back null and are skipped.
            Cookie parsed = Cookie.parse(httpUrl, cookie);
            if(parsed != null){
                list.add(parsed);
            }
        }
        return list;
    }

}
