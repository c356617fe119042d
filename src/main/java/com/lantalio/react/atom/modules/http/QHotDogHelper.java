package com.lantalio.react.atom.modules.http;

import android.content.Context;

import com.lantalio.atom.yis.hy.plugin.http.QHotDogParams;
import com.lantalio.libtask.AbsConductor;

/**
 * Sends React Native pages' requests to the API server: the hybrid pages' request helper does the
 * work; a failure also tells its error code. That helper queues every request in order, so a
 * request that asks not to be serialized still waits its turn.
 */
public class QHotDogHelper extends com.lantalio.atom.yis.hy.plugin.http.QHotDogHelper {

    public void newRequest(String hybridId, Context context, String serviceType, String version, String url,
            String data, boolean useCache, String cacheKey, Callback callback, boolean serialize) {
        QHotDogParams params = new QHotDogParams();
        params.requestId = callback.getRequestId();
        params.hybridId = hybridId;
        params.serviceType = serviceType;
        params.version = version;
        params.url = url;
        params.param = data;
        params.useCache = useCache;
        params.cacheKey = cacheKey;
        newRequest(context, params, callback);
    }

    /** A request of a page that names no version: the package's own version goes with it. */
    public void newRequest(String hybridId, Context context, String serviceType, String url, String data,
            boolean useCache, String cacheKey, Callback callback) {
        newRequest(hybridId, context, serviceType, null, url, data, useCache, cacheKey, callback, true);
    }

    public abstract static class Callback extends com.lantalio.atom.yis.hy.plugin.http.QHotDogHelper.Callback {
        private volatile String mErrorCode = "";

        public Callback(String requestId) {
            super(requestId);
        }

        @Override
        public void onMsgError(AbsConductor conductor, boolean isSucc) {
            mErrorCode = String.valueOf(conductor.getError());
            super.onMsgError(conductor, isSucc);
        }

        @Override
        public final void onError(String error) {
            onError(error, mErrorCode);
        }

        public abstract void onError(String msg, String errorCode);
    }
}
