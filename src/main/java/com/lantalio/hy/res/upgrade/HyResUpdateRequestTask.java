/*
 * Builds a form-encoded POST body from the device parameters, the installed packages, the wanted
 * one and the module list. It hands the body to ChiefGuard with an HyResUpdateCallback, through
 * which the answer reaches the TaskResult.
 */
package com.lantalio.hy.res.upgrade;

import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.TaskResult;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridParam;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.ProxyConductor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the package server which packages to have: it is told the installed ones and the one
 * wanted ("all" for the whole list), and answers with their newest versions and addresses.
 */
public class HyResUpdateRequestTask {
    private static final HyResUpdateRequestTask instance = new HyResUpdateRequestTask();

    public static HyResUpdateRequestTask getInstance() {
        return instance;
    }

    public void run(List<HybridInfo> localList, TaskResult<HybridResult> taskResult, HybridInfo wanted) {
        try {
            // A null wanted sends an empty JSON array rather than leaving the field out.
            List<HybridInfo> wantedList = new ArrayList<HybridInfo>();
            if (wanted != null) {
                wantedList.add(wanted);
            }
            // Each list becomes JSON holding only id and version, then is URL-encoded. A single
            // installed package abc at version 3, for example, is sent as an array with one object
            // of hybridId abc and version 3. cparam is appended as returned, with no encoding
            // here.
            String content = "cparam=" + HyResInitializer.getCParamEncodeStr()
                    + "&hlist=" + URLEncoder.encode(HybridParam.toJsonString(localList), "utf-8")
                    + "&wanted=" + URLEncoder.encode(HybridParam.toJsonString(wantedList), "utf-8")
                    + "&modules=" + URLEncoder.encode(HyResInitializer.getModules(), "utf-8")
                    + "&isProdBeta=" + HyResInitializer.isBetaQPServerMode();
            ProxyConductor conductor = new ProxyConductor.Builder()
                    .setUrl(HyResInitializer.getServerUpdateUrl()).setContent(content.getBytes("UTF-8"))
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .create(new HyResUpdateCallback(taskResult));
            ChiefGuard.getInstance().addTask(HyResInitializer.getContext(), conductor);
        } catch (Exception e) {
            Timber.e(e, "update request");
            // Any throw while building or queuing the request is reported as error 100 with the
            // exception's text.
            if (taskResult != null) {
                taskResult.error(100, String.valueOf(e));
            }
        }
    }
}
