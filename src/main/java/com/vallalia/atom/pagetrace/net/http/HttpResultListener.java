package com.vallalia.atom.pagetrace.net.http;

import com.vallalia.atom.pagetrace.net.http.base.BaseResult;

public interface HttpResultListener {

    /** Called on the request thread; result is null when the request failed. */
    void onUploadResult(HttpRequest request, BaseResult result);
}
