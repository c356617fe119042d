/*
 * Rewrites the User-Agent header of each outgoing OkHttp request by appending a scheme/versionCode
 * tag from the current YisEnv, then sends the rewritten request on down the chain.
 */
package com.lantalio.atom.yis.hy.plugin.http;

import android.text.TextUtils;

import com.lantalio.atom.yis.lib.main.YisEnv;
import com.lantalio.atom.yis.lib.main.YisEnvManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 说明：拦截okhttp 设置userAgent 为apiClient userAgent + app userAgent
 */

public class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String originalUserAgent = originalRequest.headers().get(USER_AGENT_HEADER_NAME);
        // With no existing agent the header is just the tag; e.g. "okhttp/x" with scheme "app" and
        // version 12 becomes "okhttp/x app/12".
        String appendUserAgent = TextUtils.isEmpty(originalUserAgent) ? getCustomAppendUA() :
                originalUserAgent + " " + getCustomAppendUA();
        // Removing before adding leaves a single User-Agent header, since addHeader alone would
        // keep the old one as well.
        Request requestWithUserAgent = originalRequest.newBuilder()
                .removeHeader(USER_AGENT_HEADER_NAME)
                .addHeader(USER_AGENT_HEADER_NAME, appendUserAgent)
                .build();
        return chain.proceed(requestWithUserAgent);
    }

    private String getCustomAppendUA() {
        // The env is read on every request, so a change to it shows in the next request.
        YisEnv yisEnv = YisEnvManager.getInstance().getYisEnv();
        return (yisEnv.getScheme() + "/" + yisEnv.getVersionCode());
    }
}
