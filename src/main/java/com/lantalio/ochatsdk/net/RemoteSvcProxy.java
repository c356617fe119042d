package com.lantalio.ochatsdk.net;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.model.param.QImBaseParam;
import com.lantalio.ochatsdk.model.param.QImUploadPicParam;
import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalStore;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.ochatsdk.util.json.JsonProcessorBasedFastJson;
import com.lantalio.ochatsdk.view.QImUploadVoiceParam;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's way to the chat API: sends requests through the app's task layer (ChiefGuard), parses
 * answers, and runs callbacks' follow-up work on the page's handler. cancelAll drops what this
 * proxy sent.
 */
public class RemoteSvcProxy {

    private static final String EXTINFO = "extinfo";

    private final Context context;
    private final Handler handler;
    private final List<TaskCallback> sent = new CopyOnWriteArrayList<TaskCallback>();

    public RemoteSvcProxy(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Posts the service request: param goes out as a binary frame to the chat API's host, with the
     * IM login filled in and t set to the service's key.
     */
    public void sendAsync(QImServiceMap serviceMap, QImBaseParam param, TaskCallback callback) {
        param.t = serviceMap.getDesc();
        param.setImToken(LocalStore.getImToken());
        param.setImUserId(IMBusinessUtils.getImUid());
        param.setImUserIdNew(LocalStore.getImUserIdNew());
        if (callback instanceof TaskCallbackAdapter) {
            ((TaskCallbackAdapter) callback).setServiceMap(serviceMap);
        }
        ImpConductor conductor = new ImpConductor(callback);
        conductor.setParams(ImEnv.getInstance().hostUrl(), param);
        add(conductor, callback);
    }

    /** A plain GET of url; the answer's body is the conductor's result. */
    public void sendGetAsync(String url, TaskCallback callback) {
        CrossConductor conductor = new CrossConductor(callback);
        conductor.setParams(url);
        add(conductor, callback);
    }

    /**
     * Posts a file to an upload server as a form: the file, and extinfo, the upload's parameters
     * as JSON, which the server sends back with its answer.
     */
    public void sendUploadAsync(String url, String fileName, String contentType, byte[] file, QImBaseParam param,
                                TaskCallback callback) {
        List<FormPart> parts = new ArrayList<FormPart>();
        parts.add(new FormPart("file", fileName, contentType, file));
        parts.add(new FormPart(EXTINFO, null, null, JSON.toJSONString(param)
                .getBytes(StandardCharsets.UTF_8)));
        CrossConductor conductor = new CrossConductor(callback);
        conductor.setParams(url, parts);
        add(conductor, callback);
    }

    /** The parameters a picture upload went out with, or null for another conductor. */
    public QImUploadPicParam getUploadPicParam(CrossConductor conductor) {
        return getUploadParam(conductor, QImUploadPicParam.class);
    }

    public QImUploadVoiceParam getUploadVoiceParam(CrossConductor conductor) {
        return getUploadParam(conductor, QImUploadVoiceParam.class);
    }

    private <T> T getUploadParam(CrossConductor conductor, Class<T> clazz) {
        Object[] params = conductor == null ? null : conductor.getParams();
        if (params == null || params.length < 2 || !(params[1] instanceof List)) {
            return null;
        }
        for (Object part : (List<?>) params[1]) {
            if (part instanceof FormPart && EXTINFO.equals(((FormPart) part).name)) {
                return parseFrom(clazz, ((FormPart) part).data);
            }
        }
        return null;
    }

    /** The service request that an API conductor sent. */
    public QImBaseParam getImpBaseParam(ImpConductor conductor) {
        Object[] params = conductor == null ? null : conductor.getParams();
        return params != null && params.length > 1 ? (QImBaseParam) params[1] : null;
    }

    /**
     * Sends a frame over the chat connection as a task; the answer with the same reqid (an ack)
     * is the conductor's result.
     */
    public void sendTcpAsync(BaseMessage message, TaskCallback callback) {
        TcpConductor conductor = new TcpConductor(callback);
        conductor.setParams(message);
        add(conductor, callback);
    }

    private void add(AbsConductor conductor, TaskCallback callback) {
        sent.add(callback);
        ChiefGuard.getInstance().addTask(context, conductor);
    }

    public void cancelAll() {
        for (TaskCallback callback : sent) {
            ChiefGuard.getInstance().cancelTaskByCallback(callback, true);
        }
        sent.clear();
    }

    /** The JSON answer as clazz; null for no answer or one that isn't clazz's JSON. */
    public <T> T parseFrom(Class<T> clazz, byte[] data) {
        try {
            return JsonProcessorBasedFastJson.deserializeStatic(data, clazz);
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
