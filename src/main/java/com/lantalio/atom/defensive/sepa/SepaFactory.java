/*
 * Singleton facade over the two native bindings. Each method checks ABUtils.isBDStrategy at call
 * time: strategy B or D goes to NUtils, anything else to ICUtils. Calls made before and after the
 * AB result arrives may therefore reach different libraries. Each library loads the first time its
 * class is used. UPDATED_FP is a shared flag that FingerPrintCallback sets and
 * CheckEnvironmentUtil reads.
 */
package com.lantalio.atom.defensive.sepa;

import com.lantalio.atom.defensive.utils.ABUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.log.QLog;

import java.util.concurrent.atomic.AtomicInteger;

import org.acra.ACRA;

public class SepaFactory {
    public static final SepaFactory INSTANCE = new SepaFactory();

    private SepaFactory() {
    }

    /**
     * Set once a valid fingerprint reply is handled, and never cleared in this class.
     */
    public static boolean UPDATED_FP = false;
    private static final AtomicInteger attemptCount = new AtomicInteger(0);



    public String sepa(String key) {
        if (ABUtils.isBDStrategy()) {
            return NUtils.sepa(key);
        } else {
            return ICUtils.sepa(key);
        }
    }

    public String cd() {
        if (ABUtils.isBDStrategy()) {
            return NUtils.cd();
        } else {
            return ICUtils.cd();
        }
    }

    public void sfp(String fingerPrint) {
        if (ABUtils.isBDStrategy()) {
            NUtils.sfp(fingerPrint);
        } else {
            ICUtils.sfp(fingerPrint);
        }
    }

    public String ep() {
        if (ABUtils.isBDStrategy()) {
            return NUtils.ep();
        } else {
            return ICUtils.ep();
        }
    }

    public String jcd(int index) {
        if (ABUtils.isBDStrategy()) {
            return NUtils.jcd(index);
        } else {
            return ICUtils.jcd(index);
        }
    }

    /**
     * 缓存fingerPrint
     *
     * @return fp
     */
    public String getStableFp() {
        String fingerPrint = "";
        try {
            // The fingerprint is read and cached only for one fixed package name, compared
            // case-insensitively; any other app, or any exception, gets an empty string.
            if ("com.Qunar".equalsIgnoreCase(QApplication.getContext().getPackageName())) {
                if (ABUtils.isBDStrategy()) {
                    fingerPrint = NUtils.ep();
                } else {
                    fingerPrint = ICUtils.ep();
                }
                // Also stores the value in GlobalEnv, so GlobalEnv readers see the same string
                // this method returns.
                GlobalEnv.getInstance().putFingerPrint(fingerPrint);
                return fingerPrint;
            }
        } catch (Throwable e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
        return "";
    }
}
