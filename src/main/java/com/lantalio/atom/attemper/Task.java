package com.lantalio.atom.attemper;

import android.content.Intent;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;

/**
 * A piece of scheduled work that MessageReceiver runs on every screen start until it reports
 * invalid. status: 0 not run, 1 running, 2 done, 3 failed (so it runs again).
 */
public abstract class Task {
    private volatile byte status;
    private volatile boolean valid = true;

    public abstract void run(Intent intent);

    /** Whether to run now: not running, not done, still valid. */
    public boolean necessary() {
        return valid && status != 1 && status != 2;
    }

    /** False once done or given up: the receiver then drops the task. */
    public boolean valid() {
        return valid && status != 2;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * Sends one request of the app server's service (a Config.PARAM_T_* name) with its JSON data:
     * status 1 until the answer, which goes to onResult; a failed request leaves status 3.
     */
    protected void request(String serviceType, String data) {
        setStatus((byte) 1);
        HotdogConductor conductor = new HotdogConductor(new TaskCallback<AbsConductor>() {
            @Override
            public void onMsgResult(AbsConductor conductor, boolean fromCache) {
                byte[] body = (byte[]) conductor.getResult();
                setStatus(onResult(body == null ? null : new String(body)) ? (byte) 2 : (byte) 3);
            }

            @Override
            public void onMsgError(AbsConductor conductor, boolean fromCache) {
                setStatus((byte) 3);
            }

            @Override
            public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
                setStatus((byte) 3);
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
        conductor.setParams(Config.PARAM_HOST, serviceType, data);
        ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor, new Ticket(Ticket.RequestFeature.ADD_ONORDER));
    }

    /** The answer to request(), null when empty; true when it was taken. */
    protected boolean onResult(String body) {
        return body != null;
    }
}
