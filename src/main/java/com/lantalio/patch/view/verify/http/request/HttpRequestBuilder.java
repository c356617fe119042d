/*
 * Base for fluent request builders, where T1 is the concrete builder type the setters return so
 * calls can be chained, and T2 is the request that build produces. Query parameters are collected
 * in insertion order, and appendParams merges them into the URL for subclasses to use in build.
 */
package com.lantalio.patch.view.verify.http.request;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequestBuilder<T1 extends HttpRequestBuilder, T2 extends HttpRequest>
{
    protected Map<String, String> mUrlParams;

    private String mUrl;

    public String getUrl()
    {
        return mUrl;
    }

    public T1 setUrl(String url)
    {
        mUrl = url;
        return (T1) this;
    }

    public T1 addUrlParam(String key, String value)
    {
        if(mUrlParams == null)
        {
            // LinkedHashMap keeps the parameters in the order they were added; adding a key again
            // replaces its value but keeps its first position.
            mUrlParams = new LinkedHashMap<String, String>();
        }
        mUrlParams.put(key, value);
        return (T1) this;
    }

    /**
     * 将url参数进行叠加
     */
    protected String appendParams()
    {
        //如果超链接为null或没有参数,直接返回原来的
        if(mUrl == null || mUrlParams == null || mUrlParams.isEmpty())
        {
            return mUrl;
        }
        // Uri.Builder keeps any query already in the URL and encodes each pair, so a base of
        // /check with k1=v1 then k2=v2 becomes /check?k1=v1&k2=v2.
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        Iterator<String> iterator = mUrlParams.keySet().iterator();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            builder.appendQueryParameter(key, mUrlParams.get(key));
        }
        return builder.build().toString();
    }

    public abstract T2 build();
}
