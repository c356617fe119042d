/*
 * Asks for updates of the hybrid packages that HybridManager lists, via HyResUpdateRequestTask.
 * Status is 1 while the request runs, 2 on success and 3 on error, so a failed check is asked
 * again on a later run.
 */
package com.lantalio.atom.attemper.qp;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.hy.res.upgrade.HyResUpdateRequestTask;

/**
 * Asks the hybrid package server for newer versions of the installed hybrid (qp) packages.
 */
public class QpUpdateTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        // Set before the call, so overlapping runs do nothing until the answer comes.
        setStatus((byte) 1);
        HyResUpdateRequestTask.getInstance().run(HybridManager.getInstance().getHybridInfos(),
                new TaskResult<HybridResult>() {
                    @Override
                    public void sucess(HybridResult result) {
                        setStatus((byte) 2);
                    }

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        setStatus((byte) 3);
                    }
                }, null);
    }
}
