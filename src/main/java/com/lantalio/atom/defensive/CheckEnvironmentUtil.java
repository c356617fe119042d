/*
 * Uploads collected device data for a new fingerprint, but only while no server fingerprint has
 * been stored yet. The data string comes from SepaFactory and is sent through a HotdogConductor
 * queued on ChiefGuard. FingerPrintCallback handles the reply, and that is where
 * SepaFactory.UPDATED_FP becomes true.
 */
package com.lantalio.atom.defensive;

import com.lantalio.atom.defensive.callback.FingerPrintCallback;
import com.lantalio.atom.defensive.config.HotDogConfig;
import com.lantalio.atom.defensive.sepa.SepaFactory;
import com.lantalio.atom.defensive.utils.LogUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.Ticket;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public class CheckEnvironmentUtil {

    /**
     * 指纹尚未更新时上报设备数据
     */
    public static void requestFP() {
        try {
            // Once a reply has set UPDATED_FP, later calls do nothing, so calling this repeatedly
            // is cheap.
            if (!SepaFactory.UPDATED_FP) {
                long startTime = System.currentTimeMillis();
                String data = SepaFactory.INSTANCE.cd();
                long endTime = System.currentTimeMillis();
                HotdogConductor hotdogConductor = new HotdogConductor(new FingerPrintCallback());
                hotdogConductor.setParams(HotDogConfig.hotDogUrl, "f_common_dscp", data);
                ChiefGuard.getInstance().addTask(QApplication.getContext(), hotdogConductor,
                        new Ticket(Ticket.RequestFeature.ADD_ONORDER));
                // Records only how long cd() took, from startTime to endTime; the upload itself
                // runs later in the task queue.
                LogUtil.qavLog("adr_defensive_fp_metric", startTime, endTime);
            }
        } catch (Throwable e) {
            // Any failure, including one thrown by the native collector, is logged and sent to
            // ACRA instead of reaching the caller.
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
    }
}
