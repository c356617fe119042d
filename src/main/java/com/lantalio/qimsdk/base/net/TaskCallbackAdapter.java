package com.lantalio.qimsdk.base.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * A TaskCallback that ignores every step; the chat pages' callbacks take the ones they need.
 */
public class TaskCallbackAdapter implements TaskCallback<AbsConductor> {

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
