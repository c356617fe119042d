/*
 * Parses a conductor's byte response into a QPStateResult and reports it to an optional
 * TaskResult. onMsgResult logs the body, parses it with fastjson and calls sucess only for status
 * 0 with non-null data. Empty bodies, bad status, cast or parse exceptions all route to onMsgError
 * as code 100, and cancellation reports 101. The other lifecycle callbacks do nothing.
 */
package com.lantalio.hy.res.upgrade;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.QPStateResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;

import java.io.UnsupportedEncodingException;

class QPStateUpdateCallback implements TaskCallback {

    /**
     * Null is allowed; onMsgError, onMsgCancel and the success branch each skip reporting when it
     * is absent.
     */
    private TaskResult<QPStateResult> taskResult = null;

    public QPStateUpdateCallback(TaskResult<QPStateResult> taskResult) {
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
            // No body is reported as an error.
            if (value == null || value.length == 0) {
                this.onMsgError(conductor, flag);
                return;
            }
            // log the raw response to make parsing issues easier to track down
            try {
                String result = new String(value, "utf-8");
                Timber.i("result = " + result);
            } catch(UnsupportedEncodingException e) {
                Timber.e(e);
            }
            QPStateResult QPStateResult = JSON.parseObject(value, QPStateResult.class);
            // A null parse result or a status other than 0 is reported as code 100, the same as a
            // network failure.
            if (QPStateResult == null || QPStateResult.status != 0) {
                this.onMsgError(conductor, flag);
                return;
            }
            
            // With status 0 but no data the method returns silently: neither sucess nor error
            // reaches the TaskResult.
            if(QPStateResult.data == null){
                return;
            }

            if (taskResult != null) {
                taskResult.sucess(QPStateResult);
            }
        } catch (Exception e) {
            // Exceptions from the cast, the parsing or the success callback end here and are
            // reported to taskResult as an error.
            e.printStackTrace();
            this.onMsgError(conductor, flag);
        }
    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean flag) {
        if (taskResult != null) {
            taskResult.error(100, "网络连接失败");
        }
    }

    /**
     * Code 101 marks a cancel, so consumers can separate it from the 100 used for every failed
     * result.
     */
    @Override
    public void onMsgCancel(AbsConductor conductor, boolean flag) {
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
