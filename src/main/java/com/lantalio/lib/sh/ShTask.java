/*
 * Sends one instruction to the gateway. Every extra of the intent is copied into a JSON object,
 * and the device info from RC is added under "platform". A HotdogConductor then carries it to
 * Config's host and the p_qadInfo service through ChiefGuard. running is set before the request
 * goes out and cleared on result, error or cancel, so necessary() refuses another run in the
 * meantime.
 */
package com.lantalio.lib.sh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.lib.Config;
import com.lantalio.lib.riskcontrol.RC;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

/**
 * Sends an instruction (the intent's extras: its type "b", its "ext" and the location that the
 * receiver added) with the device's risk info to the gateway's p_qadInfo service.
 */
public class ShTask extends Task {

    private final Context context;

    public ShTask(Context context) {
        this.context = context;
    }

    @Override
    public void run(Intent params) {
        // With no intent, or while this task is already running or its request is under way,
        // nothing is sent.
        if (params == null || !necessary()) {
            return;
        }
        JSONObject data = new JSONObject();
        Bundle extras = params.getExtras();
        if (extras != null) {
            // Extras are copied as they are, key by key; an extra named "platform" is overwritten
            // by the next line.
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
        // Builds the device info fresh for each request, rather than taking RC's cached report, so
        // the latest local checks and phone number go with it.
        data.put("platform", JSON.parseObject(RC.getRiskControlInfo(context)));
        setRunning(true);
        HotdogConductor conductor = new HotdogConductor(new TaskCallback<AbsConductor>() {
            @Override
            public void onMsgResult(AbsConductor conductor, boolean fromCache) {
                // Only this callback and the error and cancel ones clear running; the others carry
                // nothing this task uses.
                setRunning(false);
            }

            @Override
            public void onMsgError(AbsConductor conductor, boolean fromCache) {
                QLog.d("sherlock", "p_qadInfo failed");
                setRunning(false);
            }

            @Override
            public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
                setRunning(false);
            }

            @Override
            public void onMsgStart(AbsConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgRequest(AbsConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgProgress(AbsConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {
            }

            @Override
            public void onMsgEnd(AbsConductor conductor, boolean fromCache) {
            }
        });
        conductor.setParams(Config.PARAM_HOST, Config.PARAM_T_QADINFO, data.toJSONString());
        // Queues the conductor with ChiefGuard under the ADD_ONORDER feature; running stays set
        // until one of the three callbacks above is called.
        ChiefGuard.getInstance().addTask(context, conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }
}
