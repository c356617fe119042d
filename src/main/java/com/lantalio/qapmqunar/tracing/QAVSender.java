/*
 * Forwards each non-empty message from QAPM's simple sender to the log trigger, prefixed with
 * CPUMEMORYLOG, using the context stored by Qapm_Qunar.
 */
package com.lantalio.qapmqunar.tracing;

import android.text.TextUtils;

import com.lantalio.qapm.network.sender.ISimpleSenderDelegate;
import com.lantalio.qapmqunar.Qapm_Qunar;
import com.lantalio.qav.trigger.QTrigger;

public class QAVSender implements ISimpleSenderDelegate {

    @Override
    public void send(String message) {
        if (!TextUtils.isEmpty(message))
            QTrigger.newLogTrigger(Qapm_Qunar.mContext).log("", "CPUMEMORYLOG" + message);
    }
}
