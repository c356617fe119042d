/*
 * Posts the device parameters and the version of the relation table already held to the relation
 * address, and leaves the answer to HybridIdRelationUpdateCallback.
 */
package com.lantalio.hy.res.upgrade;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridIdRelationInfo;
import com.lantalio.hy.res.model.HybridIdRelationResult;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.ProxyConductor;

/**
 * Asks the package server for the table of which packages belong with which entry package,
 * telling it the version already held.
 */
public class HybridIdRelationRequestTask {
    private static final HybridIdRelationRequestTask instance = new HybridIdRelationRequestTask();

    public static HybridIdRelationRequestTask getInstance() {
        return instance;
    }

    /**
     * Returns once the request is queued; the answer comes later through the callback.
     */
    public void run(TaskResult<HybridIdRelationResult> taskResult, HybridIdRelationInfo current) {
        try {
            String content = "cparam=" + HyResInitializer.getCParamEncodeStr()
                    + "&version=" + (current == null ? 0 : current.getVersion());
            ProxyConductor conductor = new ProxyConductor.Builder()
                    .setUrl(HyResInitializer.getServerRelationUrl()).setContent(content.getBytes("UTF-8"))
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .create(new HybridIdRelationUpdateCallback(taskResult));
            ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), conductor);
        } catch (Exception e) {
            // A throw here is only logged; the TaskResult hears nothing in that case.
            Timber.e(e, "relation request");
        }
    }
}
