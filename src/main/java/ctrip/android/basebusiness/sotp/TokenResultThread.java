/*
 * Waits on a token's queue for the ErrorInfo that SotpSendTask puts there, and substitutes a 90003
 * timeout result if none arrives in time. It hands the result to the config's onError, optionally
 * posts a Message to a Handler, then calls the CompletionListener. While suspended, the thread
 * waits on lock between onError and those deliveries until setSuspended(false) notifies it. It
 * always finishes by removing the token's queue and thread from TaskManager, even when no queue
 * existed.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.business.ErrorMessages;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.ThrowableUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TokenResultThread extends Thread {
    public volatile Handler handler;
    private Object lock;
    private CompletionListener callback;
    private Message message;
    private volatile boolean suspended;
    private volatile String token = "";

    public TokenResultThread(String token, Handler handler, Message message, CompletionListener callback) {
        this.lock = new Object();
        this.suspended = false;
        this.token = token;
        this.handler = handler;
        this.message = message;
        this.callback = callback;
    }

    /**
     * Uses 90003, the same timeout code SotpHttpSender reports.
     */
    private ErrorInfo createTimeoutResult() {
        ErrorInfo result = new ErrorInfo();
        result.setToken(this.token);
        result.setSuccess(false);
        result.setCancelled(false);
        result.setErrorCode(90003);
        result.setErrorMessage(ErrorMessages.getErrorMessage(90003));
        return result;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Setting true only raises the flag. Resuming also notifies, which wakes a run that is already
     * waiting, and if run has not reached the wait yet, it sees false and does not wait.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        synchronized (this.lock) {
            if (!suspended) {
                try {
                    this.lock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        if (!StringUtils2.isEmptyString(this.token)) {
            // Later rules override earlier ones: 30 s by default, 86400 s in a test environment,
            // 50 s for the verify-code token prefix and 40 s for the check-in tokens. So a
            // check-in token in a test environment still waits 40 s.
            int timeoutSeconds = 30;
            if (EnvConfig.isTest()) {
                timeoutSeconds = 86400;
            }
            if (this.token.startsWith("CtripPaymentSender.sendGetVerfiyCode")) {
                timeoutSeconds = 50;
            }
            if (this.token.contains("sendCheckInSubmit") || this.token.contains("sendCheckInCraftMapSearch")) {
                timeoutSeconds = 40;
            }
            Map<String, ArrayBlockingQueue<ErrorInfo>> queues = TaskManager.getInstance().getQueues();
            // Without a queue for the token, nothing is delivered, but the cleanup below still
            // runs.
            if (queues.containsKey(this.token)) {
                ErrorInfo result = null;
                try {
                    System.currentTimeMillis();
                    // poll returns null on timeout. An interrupt also leaves result null, so it is
                    // handled as a timeout below.
                    result = queues.get(this.token).poll(timeoutSeconds, TimeUnit.SECONDS);
                    if (result != null) {
                        Logger2.debug(this.token + "**cancel**" + result.getToken());
                    } else if (EnvConfig.isTest()) {
                        System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("type", "1002");
                    hashMap.put("error", e.getMessage());
                    hashMap.put("token", this.token);
                    hashMap.put("stack", ThrowableUtils.getStackTraceText(e));
                    QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_code type 1002error" + e.getMessage() + " token" + this.token + " stack " + ThrowableUtils.getStackTraceText(e));
                    Logger2.exception("Exception", e);
                }
                if (result == null) {
                    HashMap timeoutMap = new HashMap();
                    timeoutMap.put("type", "1003");
                    timeoutMap.put("token", this.token);
                    QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_code type 1003" + "token " + this.token);
                    // Marks the token cancelled in CallbackRegistry before substituting the
                    // timeout result.
                    CallbackRegistry.register(this.token, CallbackState.cancel);
                    result = createTimeoutResult();
                }
                if (SotpConfigHolder.getInstance().getConfig() != null) {
                    SotpConfigHolder.getInstance().getConfig().onError(this.token, result);
                }
                synchronized (this.lock) {
                    if (this.suspended) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                if (this.handler != null && this.message != null) {
                    // The token goes in message.obj so the handler can tell which request
                    // finished.
                    this.message.obj = this.token;
                    this.handler.sendMessage(this.message);
                }
                if (this.callback != null) {
                    this.callback.onComplete(result);
                }
                // Drops the handler after its one use.
                if (this.handler != null) {
                    this.handler = null;
                }
            }
            TaskManager.getInstance().getQueues().remove(this.token);
            TaskManager.getInstance().removeThread(this.token);
        }
    }
}
