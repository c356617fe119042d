package com.lantalio.qimsdk.base.net;

import android.content.Context;
import android.os.Handler;

import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.qimsdk.base.jsonbean.param.QImBaseParam;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A chat page's way to the chat API through the app's task layer (ChiefGuard): a service request
 * is its param's JSON posted to the API host that ImEnv names (with qrt=the service's key), a plain
 * GET is the url as given; either answer's body is the conductor's result. cancelAll drops what
 * this proxy sent.
 */
public class RemoteSvcProxy {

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

    public void sendAsync(QImServiceMap serviceMap, QImBaseParam param, TaskCallback callback) {
        param.t = serviceMap.getDesc();
        String url = ImEnv.getInstance().hostUrl();
        url += (url.contains("?") ? "&" : "?") + "qrt=" + serviceMap.getDesc();
        add(new CrossConductor.Builder().setUrl(url)
                .setContent(JsonUtils.getGson().toJson(param).getBytes(StandardCharsets.UTF_8))
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .create(callback), callback);
    }

    public void sendGetAsync(String url, TaskCallback callback) {
        CrossConductor conductor = new CrossConductor(callback);
        conductor.setParams(url);
        add(conductor, callback);
    }

    private void add(CrossConductor conductor, TaskCallback callback) {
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
        if (data == null) {
            return null;
        }
        try {
            return JsonUtils.getGson().fromJson(new String(data, StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
