/*
 * Handles TCP replies that arrive as already-decoded BaseRecAck objects, so no parsing step is
 * involved. A zero ret is posted through remoteSvcProxy to onDataArrive. A nonzero ret calls
 * handleBizError directly on the callback thread. Transport failures are posted to onNetError
 * along with the conductor.
 */
package com.lantalio.ochatsdk.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.ochatsdk.net.tcpmodel.rec.BaseRecAck;
import com.lantalio.tools.log.QLog;

public abstract class GenericTcpTaskCallback<T extends BaseRecAck> extends TaskCallbackAdapter {

    protected final RemoteSvcProxy remoteSvcProxy;
    protected Class<T> responseClazz;

    public GenericTcpTaskCallback(Class<T> responseClazz, RemoteSvcProxy remoteSvcProxy) {
        this.responseClazz = responseClazz;
        this.remoteSvcProxy = remoteSvcProxy;
    }

    @Override
    public void onMsgResult(final AbsConductor conductor, final boolean isFromCache) {

        // Results that are null or not a BaseRecAck get no callback at all.
        if (conductor.getResult() != null && conductor.getResult() instanceof BaseRecAck) {
            try {
                // The try covers handleBizError, including any exception from a subclass override;
                // onDataArrive runs later inside the posted Runnable, outside this try.
                final BaseRecAck ack = (BaseRecAck) conductor.getResult();

                if (ack.ret != 0) {
                    // Unlike onDataArrive, this is not posted, so overrides run on whatever thread
                    // delivered the result.
                    handleBizError((T) ack);
                } else {
                    remoteSvcProxy.postDelay(new Runnable() {
                        public void run() {
                            onDataArrive((T) ack);
                        }
                    }, 0);
                }

            } catch (Exception e) {
                QLog.crash(e, "onMsgResult");
            }

        }

    }

    @Override
    public void onMsgError(final AbsConductor conductor, final boolean isFromCache) {
        super.onMsgError(conductor, isFromCache);
        remoteSvcProxy.postDelay(new Runnable() {
            @Override
            public void run() {
                // The conductor is passed along so the subclass can inspect which request failed.
                onNetError(conductor);
            }
        }, 0);
    }

    /**
     * 业务错误的时候调用
     *
     * @param ack
     */
    protected void handleBizError(T ack) {

    }

    /**
     * 子界面中对返回数据的处理
     *
     * @param data
     */
    protected abstract void onDataArrive(T data);

    protected abstract void onNetError(AbsConductor conductor);

}
