/*
 * Builds a GetRequest whose url is the one that appendParams produces from the builder's url and
 * its url parameters.
 */
package com.lantalio.patch.view.verify.http.request.get;

import com.lantalio.patch.view.verify.http.request.HttpRequestBuilder;

public class GetRequestBuilder extends HttpRequestBuilder<GetRequestBuilder, GetRequest> {

    @Override
    public GetRequest build() {
        GetRequest request = new GetRequest();
        request.setUrl(appendParams());
        return request;
    }
}
