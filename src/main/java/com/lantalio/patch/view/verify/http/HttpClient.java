/*
 * Wraps a QOkHttpClient to send GET and POST requests asynchronously and hand the result back on
 * the Android main thread. get and post only build an okhttp Request. doAsyncRequest enqueues that
 * request, parses a successful body with fastjson into the caller's class, and posts onSuccess or
 * onFaild through a main-looper Handler. The underlying client and the optional cookie jar are
 * assigned only in Builder.build, so working instances come from Builder.
 */
package com.lantalio.patch.view.verify.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.view.verify.http.request.get.GetRequest;
import com.lantalio.patch.view.verify.http.request.post.PostRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient
{
    /**
     * Bound to the main looper, so every callback to HttpCallback runs on the UI thread even
     * though okhttp delivers enqueued results on its own worker threads.
     */
    private Handler mHandler;

    private QOkHttpClient mOkHttpClient;

    /**
     * Null unless Builder.setCookieJar was given one; when set, the same object is also installed
     * on the underlying client.
     */
    private CookieJar mCookieJar;

    public HttpClient()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CookieJar getCookieJar()
    {
        return mCookieJar;
    }

    /**
     * GET
     */
    public <T> void get(GetRequest getRequest, final Class<T> clz, final HttpCallback<T> httpCallback)
    {
        Request request = new Request.Builder()
                .url(getRequest.getUrl())
                .build();

        doAsyncRequest(clz, httpCallback, request);
    }

    /**
     * Post
     */
    public <T> void post(PostRequest postRequest, Class<T> clz, final HttpCallback<T> httpCallback)
    {
        // The body takes its media type and content from the PostRequest; from here on a POST
        // takes the same asynchronous path as a GET.
        RequestBody requestBody = RequestBody.create(postRequest.getMediaType(), postRequest.getContent());
        Request request = new Request.Builder()
                .url(postRequest.getUrl())
                .post(requestBody)
                .build();
        doAsyncRequest(clz, httpCallback, request);
    }

    /**
     * 执行请求
     */
    private <T> void doAsyncRequest(final Class<T> clz, final HttpCallback<T> httpCallback, final Request request)
    {
        // enqueue returns at once; okhttp later runs either onFailure or onResponse on one of its
        // own threads, never on the caller's.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) 
            {
                //请求失败
                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        httpCallback.onFaild();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException 
            {
                if(response.isSuccessful())
                {
                    final ResponseBody body = response.body();
                    if(body != null)
                    {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be consumed only this once.
                        final String bodyString = body.string();
                        final T result;
                        try
                        {
                            result = JSON.parseObject(bodyString, clz);
                        }
                        catch (JSONException e)
                        {
                            // A parse error is routed through onFailure, so the caller sees the
                            // same onFaild as a network error, and the return stops onSuccess from
                            // also firing.
                            onFailure(call, new IOException(e));
                            return;
                        }
                        if(request != null)
                        {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run()
                                {
                                    httpCallback.onSuccess(result);
                                }
                            });
                        }
                    }

                }else {
                    // Responses outside the 200 to 299 range are closed without reading the body
                    // and reported as failures.
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            httpCallback.onFaild();
                        }
                    });
                }
            }
        });
    }

    public static class Builder
    {
        private CookieJar mCookieJar;

        public Builder(){}

        public Builder setCookieJar(CookieJar cookieJar)
        {
            mCookieJar = cookieJar;
            return this;
        }

        /**
         * The client fields have no setters, so build assigns them directly; without a cookie jar,
         * nothing is set on the client builder and getCookieJar returns null.
         */
        public HttpClient build()
        {
            HttpClient httpClient = new HttpClient();
            QOkHttpClient.Builder okHttpClientBuilder = new QOkHttpClient.Builder();
            if(mCookieJar != null)
            {
                httpClient.mCookieJar = mCookieJar;
                okHttpClientBuilder.cookieJar(mCookieJar);
            }
            httpClient.mOkHttpClient = okHttpClientBuilder.build();
            return httpClient;
        }
    }
}
