package com.lantalio.ochatsdk.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.ochatsdk.util.QImServiceMap;

/**
 * A TaskCallback that ignores every step; subclasses take the ones they need. mServiceMap is the
 * service that RemoteSvcProxy sent the request to (null for a plain URL).
 */
public class TaskCallbackAdapter implements TaskCallback<AbsConductor> {

    protected QImServiceMap mServiceMap;

    void setServiceMap(QImServiceMap serviceMap) {
        mServiceMap = serviceMap;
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
    public void onMsgResult(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean fromCache) {
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean fromCache) {
    }
}
