/*
 * Handles the server reply to a fingerprint upload. A valid result passes the returned fingerprint
 * to the native layer through SepaFactory. It then publishes the value that layer exposes to
 * GlobalEnv and marks the fingerprint as updated. When the server asks for another report, the
 * callback calls Sepa.rep again, up to a shared limit. Only errors and results do any work; other
 * task events are ignored.
 */
package com.lantalio.atom.defensive.callback;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.defensive.Sepa;
import com.lantalio.atom.defensive.model.FpInfo;
import com.lantalio.atom.defensive.sepa.SepaFactory;
import com.lantalio.atom.defensive.utils.LogUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.tools.log.QLog;

import java.util.concurrent.atomic.AtomicInteger;

import org.acra.ACRA;

public final class FingerPrintCallback implements TaskCallback {
    /**
     * Shared by every instance, so the limit of three re-reports holds across the chain of
     * callbacks that each rep call creates.
     */
    private static final AtomicInteger callCount = new AtomicInteger(0);
    @Override
    public void onMsgStart(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgRequest(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgProgress(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgCancel(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgError(AbsConductor absHttpConductor, boolean b) {
        // Only logs the error; nothing is retried here, so UPDATED_FP stays false and
        // CheckEnvironmentUtil.requestFP may upload again later.
        LogUtil.qavLogEvent("app_home", "fp2callback", "msg_error", "");
    }

    @Override
    public void onMsgCacheHit(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgEnd(AbsConductor absHttpConductor, boolean b) {
        // ignore
    }

    @Override
    public void onMsgResult(AbsConductor absHttpConductor, boolean b) {
        try {
            byte[] bytes = (byte[]) absHttpConductor.getResult();
            // A missing body ends quietly without an event, unlike an invalid one.
            if (bytes == null) {
                return;
            }
            FpInfo fpInfo = JSONObject.parseObject(bytes, FpInfo.class);
            // Each of these cases leaves the stored fingerprint and UPDATED_FP untouched.
            if (fpInfo == null || fpInfo.data == null || fpInfo.bstatus.code != 0) {
                LogUtil.qavLogEvent("app_home", "fp2callback", "result_invalidate", "");
                return;
            }
            // Order matters: the value is stored natively first, and GlobalEnv then receives what
            // ep() returns rather than the raw df string.
            SepaFactory.INSTANCE.sfp(fpInfo.data.df);
            GlobalEnv.getInstance().putFingerPrint(SepaFactory.INSTANCE.ep());
            SepaFactory.UPDATED_FP = true;

            if (fpInfo.data.act == 1001) {
                // Example: the first three 1001 replies see counts 0, 1 and 2, and each triggers
                // rep; the fourth sees 3 and stops. The count rises after rep, so a rep that
                // throws does not use up an attempt.
                if (callCount.get() < 3) {
                    Sepa.rep();
                    callCount.addAndGet(1);
                    LogUtil.qavLogEvent("app_home", "fp2callback", "act_1001", "");
                }
            }
        } catch (Throwable e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
    }
}
