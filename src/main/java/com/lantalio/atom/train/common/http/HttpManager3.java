/*
 * A lazily created singleton on top of HttpManager2 whose client copy follows neither HTTP nor
 * HTTPS redirects, so callers receive 3xx responses themselves. The copy is made after the parent
 * constructors have set mOkHttpClient.
 */
package com.lantalio.atom.train.common.http;

public class HttpManager3 extends HttpManager2 {
    private static final String TAG = "HttpManager3";
    /**
     * This static field is separate from any singleton the superclasses keep.
     */
    private static HttpManager3 mInstance;

    /**
     * 请使用getInstance获取单例使用
     */
    protected HttpManager3() {
        mOkHttpClient = mOkHttpClient.newBuilder().followRedirects(false).followSslRedirects(false).build();
    }

    public synchronized static HttpManager3 getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager3();
        }
        return mInstance;
    }

}
