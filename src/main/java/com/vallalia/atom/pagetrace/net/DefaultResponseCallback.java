package com.vallalia.atom.pagetrace.net;

import android.text.TextUtils;

import com.vallalia.atom.pagetrace.net.http.base.BaseResult;
import com.vallalia.atom.pagetrace.util.JsonUtil2;

/** Reads a response body as the request's result class; null when it is empty or isn't JSON. */
public class DefaultResponseCallback {

    public BaseResult parse(String response, Class<? extends BaseResult> resultClass) {
        if (TextUtils.isEmpty(response) || resultClass == null) {
            return null;
        }
        return JsonUtil2.getInstance().fromJson(response, resultClass);
    }
}
