/*
 * Turns a conductor's raw response into a HybridIdRelationResult and hands it to a TaskResult. The
 * task library calls onMsgResult with the conductor. The byte body is logged, parsed with fastjson
 * and passed to sucess only when status is 0 and data is present. Every failure path funnels
 * through onMsgError as code 100, while a cancel gives 101. Start, request, progress, cache-hit
 * and end events are ignored.
 */
package com.lantalio.hy.res.upgrade;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridIdRelationResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;

import java.io.UnsupportedEncodingException;

class HybridIdRelationUpdateCallback implements TaskCallback {

    /**
     * May be null; each reporting method checks it first, so without a TaskResult all outcomes are
     * dropped.
     */
    private TaskResult<HybridIdRelationResult> taskResult = null;

    public HybridIdRelationUpdateCallback(TaskResult<HybridIdRelationResult> taskResult) {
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
            // A missing or empty body reports error 100, like a transport failure.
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
            // The bytes themselves are parsed, not the logged string, so a failed decode for
            // logging does not stop parsing.
            HybridIdRelationResult HybridIdRelationResult = JSON.parseObject(value, HybridIdRelationResult.class);
            // A parsed body with any non-zero status, for example 1, takes the same code 100 path
            // as an empty body; the server's status value is not passed on.
            if (HybridIdRelationResult == null || HybridIdRelationResult.status != 0) {
                this.onMsgError(conductor, flag);
                return;
            }
            
            // A status-0 response with null data ends here without calling sucess or error, so the
            // TaskResult gets no callback for this request.
            if(HybridIdRelationResult.data == null){
                return;
            }

            if (taskResult != null) {
                // The whole parsed object, status included, is handed over, not just its data.
                taskResult.sucess(HybridIdRelationResult);
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or a throwing callback, is printed and
            // reported to taskResult as error 100.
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
     * Cancellation uses code 101, apart from the 100 shared by every failure in onMsgResult, so a
     * consumer can tell the two apart.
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
