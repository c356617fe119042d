/*
 * Turns the libtask callbacks of an update request into TaskResult calls. A result is parsed as
 * HybridResult, cached in UpgradeInfoCache, then passed on, while bad answers, errors and cancels
 * become error codes.
 */
package com.lantalio.hy.res.upgrade;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.hy.res.utils.UpgradeInfoCache;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;

/**
 * Reads the package server's answer to an update request; the versions it names are kept in
 * UpgradeInfoCache.
 */
class HyResUpdateCallback implements TaskCallback {
    private TaskResult<HybridResult> taskResult;

    HyResUpdateCallback(TaskResult<HybridResult> taskResult) {
        this.taskResult = taskResult;
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean flag) {
    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean flag) {
    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean flag) {
    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean flag) {
        try {
            byte[] value = (byte[]) conductor.getResult();
            // Null or empty bytes are treated like an answer that does not parse: both end up in
            // onMsgError.
            HybridResult result = value == null || value.length == 0 ? null : JSON.parseObject(value, HybridResult.class);
            // Only status 0 counts as success; any other status reports error 100.
            if (result == null || result.status != 0) {
                onMsgError(conductor, flag);
                return;
            }
            // The cache is filled before the caller hears success, so a caller reading it from
            // sucess sees this answer's list, which may be null.
            UpgradeInfoCache.getInstance().put(result.data == null ? null : result.data.hlist);
            if (taskResult != null) {
                taskResult.sucess(result);
            }
        } catch (Exception e) {
            Timber.e(e);
            onMsgError(conductor, flag);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean flag) {
        if (taskResult != null) {
            taskResult.error(100, "网络连接失败");
        }
    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean flag) {
        // Cancels report code 101, while errors and bad answers report 100.
        if (taskResult != null) {
            taskResult.error(101, "网络连接取消");
        }
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean flag) {
    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean flag) {
    }
}
