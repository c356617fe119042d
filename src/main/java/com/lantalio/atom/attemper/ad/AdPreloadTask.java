/*
 * On a pool thread, builds a JSON body with the ad size and the client's pid and vid, posts it
 * with OkHttp, and leaves the answer to AdPreloadCallback, which is given this task. Any exception
 * while building or queuing the call sets status 3, so a later run tries again.
 */
package com.lantalio.atom.attemper.ad;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.tools.log.QLog;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asks for the splash ads of the coming days, so that AdPreloadCallback downloads their media
 * before they are shown.
 */
public class AdPreloadTask extends Task {

    @Override
    public void run(Intent intent) {
        // Returns while a request is out or once it is done.
        if (!necessary()) {
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdParam param = new AdParam();
                    // b and c are JSON text held as plain strings inside AdParam, which is then
                    // serialized as a whole.
                    param.b = "{\"size\":\"" + AdTask.getSizePixels() + "\"}";
                    param.c = "{\"pid\":\"" + GlobalEnv.getInstance().getPid() + "\",\"vid\":\""
                            + GlobalEnv.getInstance().getVid() + "\"}";
                    Request request = new Request.Builder()
                            .url("https://homefront.example/front/splash/preload")
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                    JsonUtils.toJsonString(param)))
                            .build();
                    AdPreloadCallback callback = new AdPreloadCallback(AdPreloadTask.this);
                    // onStart runs on the pool thread before enqueue, so it always comes before
                    // any response.
                    callback.onStart();
                    new QOkHttpClient().newCall(request).enqueue(callback);
                } catch (Exception e) {
                    // Failure keeps necessary() true, so the next run retries.
                    QLog.e("AdPreload", e);
                    setStatus((byte) 3);
                }
            }
        });
    }
}
