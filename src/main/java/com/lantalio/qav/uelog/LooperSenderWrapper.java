/*
 * Decorates an ILogSender: only sendLog moves onto the handler that QAV.make(context) gives, while
 * the other methods run on the caller's thread. That looper runs posted tasks in order, one at a
 * time, so sends never overlap.
 */
package com.lantalio.qav.uelog;

import android.content.Context;

import com.lantalio.qav.QAV;
import com.lantalio.tools.send.ILogSender;
import com.lantalio.tools.send.ISendCallback;
import com.lantalio.tools.send.ISendFailedStrategy;

import java.io.File;

/**
 * Runs the wrapped sender's sends on QAV's worker thread, one at a time.
 */
public class LooperSenderWrapper implements ILogSender {

    private final ILogSender sender;

    public LooperSenderWrapper(ILogSender sender) {
        this.sender = sender;
    }

    @Override
    public void setSendCallback(ISendCallback callback) {
        sender.setSendCallback(callback);
    }

    @Override
    public ISendFailedStrategy getSendFailedStrategy() {
        return sender.getSendFailedStrategy();
    }

    @Override
    public void sendLog(final Context context, final File logFileDir) {
        // sendLog returns as soon as the task is posted, before the send has run, so callers
        // cannot rely on it having finished.
        QAV.make(context).getMWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                sender.sendLog(context, logFileDir);
            }
        });
    }

    @Override
    public String getCparam(Context context) {
        return sender.getCparam(context);
    }

    @Override
    public String getCparamNoPrivacyInfo(Context context) {
        return sender.getCparamNoPrivacyInfo(context);
    }
}
