package com.lantalio.ochatsdk.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

/**
 * Parses a chat API reply into T on the task layer's thread: an unreadable reply or a failed
 * request goes to onNetError, a business error (a status code other than 0) to handleBizError,
 * and to onNetError when that does not deal with it, the rest to onDataArrive. Pages move to
 * their own thread themselves.
 */
public abstract class GenericNetworkTaskCallback<T extends QImBaseResult> extends TaskCallbackAdapter {

    protected final RemoteSvcProxy remoteSvcProxy;
    protected Class<T> responseClazz;

    public GenericNetworkTaskCallback(Class<T> responseClazz, RemoteSvcProxy remoteSvcProxy) {
        this.responseClazz = responseClazz;
        this.remoteSvcProxy = remoteSvcProxy;
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean isFromCache) {
        Object body = conductor.getResult();
        T result = body instanceof byte[] ? remoteSvcProxy.parseFrom(responseClazz, (byte[]) body) : null;
        if (result == null) {
            onNetError(conductor);
        } else if (result.bstatus != null && result.bstatus.code != 0) {
            if (!handleBizError(conductor, result)) {
                onNetError(conductor);
            }
        } else {
            onDataArrive(result);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean isFromCache) {
        super.onMsgError(conductor, isFromCache);
        onNetError(conductor);
    }

    /** A business error; true when it was dealt with. */
    protected boolean handleBizError(AbsConductor conductor, QImBaseResult result) {
        return false;
    }

    protected abstract void onDataArrive(T data);

    protected abstract void onNetError(AbsConductor conductor);
}
