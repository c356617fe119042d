package com.lantalio.atom.train.common.http;

import okhttp3.CookieJar;

/**
 * HttpManager without cookies: requests that ask for noCookie neither send the app's cookies nor
 * keep the ones that come back.
 */
public class HttpManager2 extends HttpManager {
    private static HttpManager2 mInstance;

    /**
     * 请使用getInstance获取单例使用
     */
    protected HttpManager2() {
        mOkHttpClient = mOkHttpClient.newBuilder().cookieJar(CookieJar.NO_COOKIES).build();
    }

    public synchronized static HttpManager2 getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager2();
        }
        return mInstance;
    }
}
