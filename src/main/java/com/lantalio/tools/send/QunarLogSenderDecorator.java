/*
 * Wraps another ILogSender, passing the strategy, cparam and callback calls straight to it, but
 * guarding sendLog with a back-off lock. The constructor registers a callback on the wrapped
 * sender that counts consecutive failures and resets the count on success. After each result,
 * adjustSendLogLock sets the lock once failures reach the strategy's maximum and posts a delayed
 * handler message that clears it. While the lock is set, sendLog calls are dropped and counted.
 * The next send that gets through reports that count if it exceeded the maximum, then resets it.
 */
package com.lantalio.tools.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lantalio.tools.AndroidUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * decorator sender proxy
 */
public class QunarLogSenderDecorator implements ILogSender{
    private static final int MSG_DELAY_SEND = 1000;
    private AtomicInteger mFailedTimes = new AtomicInteger();
    private AtomicInteger mInterceptTimes = new AtomicInteger();
    private ISendFailedStrategy mStrategy;

    private volatile boolean mDelayToSendLogLock;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_DELAY_SEND:
                    mDelayToSendLogLock = false;

                    break;
            }

        };
    };

    // send packet task
    private ILogSender mCoreSender;

    public QunarLogSenderDecorator(ILogSender defaultSender) {
        mCoreSender = defaultSender;
        // mCoreSender must be assigned first, because getSendFailedStrategy delegates to it; a
        // null strategy turns off all locking and counting.
        mStrategy = getSendFailedStrategy();
        setSendCallback(new ISendCallback() {
            @Override
            public void onSendEnd(int state) {

                if (STATE_SEND_FAILED == state) {
                    mFailedTimes.getAndIncrement();

                } else if (STATE_SEND_SUC == state) {
                    mFailedTimes.set(0);

                }

                adjustSendLogLock();
            }
        });
    }

    @Override
    public void setSendCallback(ISendCallback callback) {
        mCoreSender.setSendCallback(callback);
    }

    @Override
    public ISendFailedStrategy getSendFailedStrategy() {
        return mCoreSender.getSendFailedStrategy();
    }

    @Override
    public void sendLog(Context context, File logFileDir) {

        if(shouldInterceptSend(context, logFileDir)) {
            return;
        }

        if(needUseStrategy()) {
            // Here the lock was just seen as clear, so this normally takes the report-and-reset
            // branch for sends dropped earlier.
            dealInterceptTimes(mDelayToSendLogLock);
            mStrategy.dealLogFileDir(logFileDir);
        }

        mCoreSender.sendLog(context, logFileDir);
    }

    private boolean shouldInterceptSend(Context context, File logFileDir) {
        if(!AndroidUtils.isNetworkConnected(context)) {
            return true;
        }

        // A null logFileDir, a path that is not a readable directory (list() returns null) or an
        // empty directory means there is nothing to send.
        if(logFileDir == null || logFileDir.list() == null || logFileDir.list().length <= 0) {
            return true;
        }

        if(needUseStrategy() && mDelayToSendLogLock) {
            dealInterceptTimes(true);
            return true;
        }
        return false;
    }

    private void dealInterceptTimes(boolean delayLock) {

        if(delayLock) {
            mInterceptTimes.getAndIncrement();

        } else {
            // Example: with a maximum of 3 and five dropped sends, 5 > 3 logs interceptTimes 5;
            // with three dropped sends, nothing is logged, and the count is reset either way.
            if(mInterceptTimes.get() > mStrategy.maxSendFailedTimes()) {

                QSendFailedLogger.getInstance().logFailed(getInterceptLog(mInterceptTimes.get()));
            }
            mInterceptTimes.set(0);
        }
    }

    private JSONObject getInterceptLog(int interceptTimes) {
        JSONObject object = new JSONObject();
        try {
            object.put("interceptTimes", interceptTimes);
            object.put("owner", mCoreSender.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public String getCparam(Context context) {
        return mCoreSender.getCparam(context);
    }

    @Override
    public String getCparamNoPrivacyInfo(Context context) {
        return mCoreSender.getCparamNoPrivacyInfo(context);
    }

    private boolean needUseStrategy() {
        return mStrategy != null;
    }

    private void adjustSendLogLock() {

        if(needUseStrategy()) {
            // Cancels any pending unlock, so only the delay from the latest result applies.
            mHandler.removeCallbacksAndMessages(null);
            // Example: with a maximum of 3, failures 1 and 2 keep the lock clear, and the third
            // sets it for delaySendTime(3) milliseconds.
            if (mFailedTimes.get() < mStrategy.maxSendFailedTimes()) {
                mDelayToSendLogLock = false;

            } else {
                mDelayToSendLogLock = true;
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_SEND, mStrategy.delaySendTime(mFailedTimes.get()));
            }

        } else {
            mDelayToSendLogLock = false;
        }
    }
}
