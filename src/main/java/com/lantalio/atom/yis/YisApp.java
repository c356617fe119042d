/*
 * Singleton whose init registers a deferred task named yis with QPreExecuteTaskUtils. When that
 * task runs, it builds YisHyInit with default settings and writes a warning log outside release
 * environments.
 */
package com.lantalio.atom.yis;

import android.content.Context;

import com.lantalio.atom.yis.hy.YisHyInit;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;
import com.lantalio.tools.QPreExecuteTaskUtils;

public class YisApp {
    private static final YisApp INSTANCE = new YisApp();

    public static YisApp getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Setup happens only when QPreExecuteTaskUtils executes the task, not during this call.
        QPreExecuteTaskUtils.getInstance().addTask("yis", new QPreExecuteTaskUtils.QPreExecuteTask() {
            @Override
            public void execute() {
                new YisHyInit.Build().build();

                if (!YisEnvManager.getInstance().getYisEnv().isRelease()) {
                    YisLog.w("QYisApplication", "yis application onCreate");
                }
            }
        });
    }
}
