/*
 * Starts one A/B strategy fetch each time it is called, sending the intent's "command" extra as
 * the JSON body. ABTestCallback, which is given this task, gets the answer.
 */
package com.lantalio.atom.attemper.abtest;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.abtest.callback.ABTestCallback;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;

/**
 * Fetches the A/B strategies again when the server's instruction ("command") says so;
 * ABTestCallback stores them.
 */
public class ABTestTask extends Task {

    @Override
    public void run(Intent intent) {
        JSONObject data = new JSONObject();
        // A null intent still sends the request, with a null command.
        data.put("command", intent == null ? null : intent.getStringExtra("command"));
        // Status 1 is set before the request is queued, so necessary() is false while it is out.
        // run itself does not check necessary() first.
        setStatus((byte) 1);
        HotdogConductor conductor = new HotdogConductor(new ABTestCallback(this));
        conductor.setParams(Config.PARAM_HOST, Config.PARAM_T_ABTEST, data.toJSONString());
        ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }
}
