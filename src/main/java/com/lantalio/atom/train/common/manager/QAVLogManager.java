/*
 * Sends tagged log messages through a QTrigger log trigger; upload uses the shared UIUtil context
 * and the TrainQAVTrace tag.
 */
package com.lantalio.atom.train.common.manager;

import android.content.Context;

import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.log.QLog;

public class QAVLogManager {
    // qav的一些规范写在这
    public final static String TOTAL_SEARCH = "TotalSearch";
    public final static String SUCCESS_SEARCH = "SuccessSearch";
    public final static String DEFAULT_TAG = "TrainQAVTrace";

    public static void log(Context ctx, String tag, String msg) {
        // Any exception from the trigger is caught and passed to QLog.e, so a logging failure
        // never reaches the caller.
        try {
            QTrigger.newLogTrigger(ctx).log(tag, msg);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    public static void upload(String msg){
        try {
            QTrigger.newLogTrigger(UIUtil.getContext()).log(DEFAULT_TAG, msg);
        } catch (Exception e) {
            QLog.e(e);
        }
    }
}
