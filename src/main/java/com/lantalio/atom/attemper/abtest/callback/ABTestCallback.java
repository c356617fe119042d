/*
 * Handles the result of an A/B-test request made through the task library. On a result message it
 * decodes the byte payload as UTF-8 JSON, checks the server status code, and passes the returned
 * strategies to ABTestStorage. A nonzero code is routed through onMsgError, which gives the owning
 * ABTestTask status 3. The other callbacks do nothing.
 */
package com.lantalio.atom.attemper.abtest.callback;

import com.lantalio.atom.attemper.abtest.ABTestTask;
import com.lantalio.framework.abtest.ABTestStorage;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;

public class ABTestCallback implements TaskCallback {

    /**
     * The task that receives the status when a response is rejected; it is set once, in the
     * constructor.
     */
    private ABTestTask task;

    public ABTestCallback(ABTestTask task) {
        this.task = task;
    }

    @Override
    public void onMsgStart(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgCancel(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgProgress(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgEnd(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgRequest(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgResult(AbsConductor conductor, boolean bundle) {
        byte[] response = (byte[]) conductor.getResult();
        if (response != null) {
            try
            {
                String body = new String(response, "utf-8");
                ABTestResult result = JsonUtils.parseObject(body, ABTestResult.class);
                // Any nonzero code counts as failure, so nothing is saved and the task gets the
                // same status as an error callback.
                if(result.bstatus.code != 0)
                {
                    onMsgError(conductor, bundle);
                    return;
                }
                // Storage errors are caught and logged here because the outer handler only catches
                // the encoding exception.
                try {
                    if (result.data != null) {
                        ABTestStorage.getInstance().saveABData(result.data.strategies);
                    }

                } catch (Throwable e) {
                    QLog.e(e);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                QLog.e(e);
            }
        }
    }

    @Override
    public void onMsgCacheHit(AbsConductor conductor, boolean bundle) {

    }

    @Override
    public void onMsgError(AbsConductor conductor, boolean bundle) {
        task.setStatus((byte) 3);
    }

}
