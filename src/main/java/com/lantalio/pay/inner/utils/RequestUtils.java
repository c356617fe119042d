/*
 * Builds a cashier network request from a param and a service key, then starts it with the
 * callback through the patch task layer. The short overload passes no ext. The full overload sets
 * ext and the progress text on the NetworkParam. It then replaces the data builder with one from
 * PayDataBuilder aimed at the given url, passing true, before it starts the request.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.inner.net.PayDataBuilder;

import java.io.Serializable;

/**
 * Starts a signed cashier request to a url that the server named (the pay data's own check urls).
 */
public class RequestUtils {

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, IServiceMap key, String url,
                                            String progressMessage, RequestFeature... features) {
        return startRequest(callback, param, null, key, url, progressMessage, features);
    }

    /** ext comes back with the answer (NetworkParam.ext). */
    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Serializable ext,
                                            IServiceMap key, String url, String progressMessage,
                                            RequestFeature... features) {
        NetworkParam networkParam = Request.getRequest(param, key, features);
        networkParam.ext = ext;
        networkParam.progressMessage = progressMessage;
        // Built from the already filled networkParam and the url, and set before
        // Request.startRequest runs.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, url, true);
        return Request.startRequest(callback, networkParam);
    }
}
