package com.lantalio.qimsdk.base.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.net.TaskCallbackAdapter;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

/**
 * Parses a reply into the given result class: a business error (a status whose code is set and
 * isn't 0) goes to handleBizError, an unreadable reply or a failed request to onNetError, the rest to
 * onDataArrive. The task layer calls it on the main thread.
 */
public abstract class GenericNetworkTaskCallback extends TaskCallbackAdapter {

    protected final RemoteSvcProxy remoteSvcProxy;
    protected final Class<? extends QImBaseResult> responseClazz;

    public GenericNetworkTaskCallback(Class<? extends QImBaseResult> responseClazz, RemoteSvcProxy remoteSvcProxy) {
        this.responseClazz = responseClazz;
        this.remoteSvcProxy = remoteSvcProxy;
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
        Object body = conductor.getResult();
        QImBaseResult result = body instanceof byte[] ? remoteSvcProxy.parseFrom(responseClazz, (byte[]) body) : null;
        if (result == null) {
            onNetError(conductor);
        } else if (result.bstatus != null && result.bstatus.code != 0
                && result.bstatus.code != Integer.MIN_VALUE) {
            if (!handleBizError(conductor, result)) {
                onNetError(conductor);
            }
        } else {
            onDataArrive(result);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {
        onNetError(conductor);
    }

    /** A business error; true when it was dealt with. */
    protected boolean handleBizError(AbsConductor task, QImBaseResult result) {
        return false;
    }

    protected abstract void onDataArrive(QImBaseResult result);

    protected abstract void onNetError(AbsConductor task);
}
