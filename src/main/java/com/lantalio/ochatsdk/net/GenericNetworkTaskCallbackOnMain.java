/*
 * Turns a raw byte response into a typed result and routes it to exactly one subclass hook.
 * Parsing and the logout check for status code -2 run on the calling thread. Dispatch is then
 * posted through remoteSvcProxy with zero delay: a missing result or status goes to onNetError, a
 * nonzero code goes to handleBizError and falls back to onNetError, and code 0 goes to
 * onDataArrive. Transport failures are posted to onNetError the same way.
 */
package com.lantalio.ochatsdk.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

public abstract class GenericNetworkTaskCallbackOnMain<T extends QImBaseResult> extends TaskCallbackAdapter {

    private static final String TAG = GenericNetworkTaskCallback.class.getSimpleName();
    protected final RemoteSvcProxy remoteSvcProxy;
    protected Class<T> responseClazz;

    public GenericNetworkTaskCallbackOnMain(Class<T> responseClazz, RemoteSvcProxy remoteSvcProxy) {
        this.responseClazz = responseClazz;
        this.remoteSvcProxy = remoteSvcProxy;
    }

    @Override
    public void onMsgResult(final AbsConductor conductor, final boolean isFromCache) {
        // The cast assumes the conductor's result is a byte array.
        final QImBaseResult result = remoteSvcProxy.parseFrom(responseClazz, (byte[]) conductor.getResult());
        // Logout happens here, before posting; a -2 result still continues into the nonzero-code
        // error path below.
        if (result != null && result.bstatus != null && -2 == result.bstatus.code) {
            ImEnv.getInstance().logout(remoteSvcProxy.getContext());
        }

        remoteSvcProxy.postDelay(new Runnable() {
            public void run() {
                if (result == null || result.bstatus == null) {
                    onNetError();
                    return;
                }
                if (result.bstatus.code != 0) {
                    if (result.bstatus.code == 100) {
                        OneKeyCremationOchat.getInstance().setState(OneKeyCremationOchat.getInstance().yaccaBindNeededState);
                    }
                    // handleBizError returning false means the subclass did not handle it, so the
                    // generic network error is reported instead.
                    if (!handleBizError(result.bstatus))
                        onNetError();
                    return;
                }
                // Unchecked cast that relies on parseFrom returning an instance of responseClazz.
                onDataArrive((T) result);
            }
        }, 0);
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean isFromCache) {
        super.onMsgError(conductor, isFromCache);
        remoteSvcProxy.postDelay(new Runnable() {
            @Override
            public void run() {
                onNetError();
            }
        }, 0);
    }

    /**
     * 业务异常检查
     */
    protected boolean isBizError(T data) {
        // True for a null result, a missing status, or any nonzero code: code 100 gives true, 0
        // gives false.
        if (data == null) {
            return true;
        }
        if (data.bstatus == null) {
            return true;
        }
        if (data.bstatus.code != 0) {
            return true;
        }

        return false;
    }

    /**
     * 业务错误的时候统一调用
     */
    protected boolean handleBizError(QImBaseResult.QImBstatus bstatus) {
        // The default of false sends every business error on to onNetError unless a subclass
        // overrides this.
        return false;
    }

    /**
     * 子界面中对返回数据的处理
     *
     * @param data
     */
    protected abstract void onDataArrive(T data);

    protected abstract void onNetError();

}
