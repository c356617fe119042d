/*
 * Sends the current hybrid list to the QP state server and routes the reply to a TaskResult.
 * Callers use getInstance, which needs HyResInitializer to already hold a context, then run.
 * sendRequest builds a form-encoded body, wraps it in a ProxyConductor bound to a
 * QPStateUpdateCallback, and queues it with ChiefGuard.
 */
package com.lantalio.hy.res.upgrade;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridParam;
import com.lantalio.hy.res.model.QPStateResult;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.ProxyConductor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class QPStateUpdateRequestTask {
    /**
     * Created eagerly at class load; only the context check in getInstance guards its use.
     */
    private static QPStateUpdateRequestTask instance = new QPStateUpdateRequestTask();

    private QPStateUpdateRequestTask() {

    }

    public static QPStateUpdateRequestTask getInstance() {
        if (HyResInitializer.getContext() == null) {
            throw new RuntimeException("Must call HyResInitializer.getInstance first !!!");
        }
        return instance;
    }
    public void run(TaskResult<QPStateResult> taskresult, List<HybridInfo> list) {
        try {
            sendRequest(taskresult, list);
        } catch (Exception e) {
            // Exceptions raised while building or queuing the request are only logged, so the
            // TaskResult gets no error for them.
            Timber.e(e,"wt");
        }

    }

    private void sendRequest(TaskResult<QPStateResult> taskresult, List<HybridInfo> list) {
        QPStateUpdateCallback callback = new QPStateUpdateCallback(taskresult);
        StringBuilder builder = new StringBuilder();
        // Produces e.g. cparam=X&hlist=%5B...%5D&isProdBeta=false; only hlist is URL-encoded here.
        builder.append("cparam=").append(HyResInitializer.getCParamEncodeStr())
            .append("&hlist=").append(URLEncoder.encode(HybridParam.toJsonString(list)))
            .append("&isProdBeta=").append(HyResInitializer.isBetaQPServerMode());

        // If encoding failed, the request would be sent with this empty body.
        byte[] content = new byte[0];
        try {
            content = builder.toString().getBytes("UTF-8");
            Timber.i(builder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ProxyConductor conductor = new ProxyConductor.Builder()
                .setUrl(HyResInitializer.getServerQPStateUrl()).setContent(content)
                .addHeader("connection", "keep-alive")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .create(callback);
        ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), conductor);
    }
}
