/*
 * Network task conductor that pairs each request with a UCNetworkParam, links the two both ways
 * and makes sure the param has a main-thread Handler. Builder collects the url, body and headers
 * into the three-slot params array given to the conductor, and can swap in a caller's param. After
 * a response, buildResult stores the raw bytes on the param, with an empty BaseResult in place of
 * a parsed one.
 */
package com.lantalio.atom.uc.net;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UCNetCrossConductor extends CrossConductor {

    public UCNetworkParam networkParam;

    public UCNetCrossConductor(TaskCallback... callbacks) {
        super(callbacks);
        // The field has no initializer, so it is always null here and a fresh param is created.
        if (networkParam == null) {
            this.networkParam = new UCNetworkParam();
        }
        if (networkParam.handler == null) {
            networkParam.handler = new Handler(Looper.getMainLooper());
        }
        networkParam.conductor = this;
    }

    public UCNetCrossConductor(TaskCallback callback, UCNetworkParam networkParam) {
        // Unlike the varargs constructor, this one takes a single callback and adopts the given
        // param, creating one only when it is null.
        super(callback);
        if (networkParam != null) {
            this.networkParam = networkParam;
        } else {
            this.networkParam = new UCNetworkParam();
        }
        this.networkParam.conductor = this;
        if (this.networkParam.handler == null) {
            this.networkParam.handler = new Handler(Looper.getMainLooper());
        }
    }

    public NetworkParam getNetworkParam() {
        return networkParam;
    }

    public LinkedHashMap<String, String> getHttpHeaders() {
        // Returns null, so this conductor adds no headers through this method.
        return null;
    }

    @Override
    protected void buildResult(byte[] result, long startTime, int oka) {
        super.buildResult(result, startTime, oka);
        // Reads the result as set by super.buildResult and treats it as the raw response body.
        byte[] body = (byte[]) getResult();
        // result gets a new empty BaseResult, while the body is kept unparsed in originBody for
        // the caller to decode.
        networkParam.result = new BaseResult();
        networkParam.originBody = body;
    }

    public static class Builder {

        private UCNetworkParam param;

        private String url;
        private byte[] content = null;
        private List<FormPart> formParts = null;
        private Map<String, String> header;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder setFormParts(List<FormPart> formParts) {
            this.formParts = formParts;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (header == null) {
                header = new HashMap<>();
            }
            header.put(key, value);
            return this;
        }

        public Builder addNetworkParam(UCNetworkParam param) {
            this.param = param;
            return this;
        }

        public UCNetCrossConductor create(TaskCallback... callbacks) {
            UCNetCrossConductor conductor = new UCNetCrossConductor(callbacks);
            // Slot order is url, then body, then headers. Form parts take slot 1 over content when
            // both are set, and a Builder that never had addHeader called passes null headers.
            Object[] params = new Object[3];
            params[0] = url;
            params[1] = (formParts != null ? formParts : content);
            params[2] = header;
            conductor.setParams(params);

            // A supplied param replaces the one made by the constructor and is pointed back at
            // this conductor, and the default param is dropped.
            if (param != null) {
                conductor.networkParam = param;
                param.conductor = conductor;
            }

            // Needed because a supplied param may lack a handler; the constructor only filled one
            // in for the default param.
            if (conductor.networkParam.handler == null) {
                conductor.networkParam.handler = new Handler(Looper.getMainLooper());
            }
            return conductor;
        }

    }
}
