/*
 * Builds a PostRequest whose URL includes any added query parameters and whose body is the given
 * parameter object serialized to JSON with fastjson, tagged with the chosen media type.
 */
package com.lantalio.patch.view.verify.http.request.post;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.view.verify.http.request.HttpRequestBuilder;

import okhttp3.MediaType;

public class PostRequestBuilder<T> extends HttpRequestBuilder<PostRequestBuilder<T>, PostRequest>
{
    private T mParam;

    private MediaType mMediaType;

    public PostRequestBuilder<T> setParam(T param)
    {
        mParam = param;
        return this;
    }

    public PostRequestBuilder<T> setMediaType(MediaType mediaType)
    {
        mMediaType = mediaType;
        return this;
    }

    @Override
    public PostRequest build()
    {
        PostRequest postRequest = new PostRequest();
        postRequest.setUrl(appendParams());
        // When no parameter is set, the request's content is left unset.
        if(mParam != null)
        {
            postRequest.setContent(JSON.toJSONString(mParam));
        }
        postRequest.setMediaType(mMediaType);
        return postRequest;
    }
}
