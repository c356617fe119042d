/*
 * Runs one or more BusinessRequests on a worker thread under a token and hands each response to a
 * TaskCallback. It then puts one ErrorInfo with the overall outcome onto the ArrayBlockingQueue
 * that TaskManager holds for that token, if there is one. run keeps the token registered as active
 * in CallbackRegistry while it works, and chooses runSingle or runBatch. On an exception, run
 * records error 90004 in the last result slot and posts a failure. In runBatch, the callback's
 * boolean return decides whether the next request is sent.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Looper;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.qrcode.request.QRCodeSender;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.business.ErrorMessages;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.ThrowableUtils;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

public class SotpSendTask implements Runnable {
    private TaskCallback callback = null;
    private BusinessRequest[] requests = null;
    private BusinessResponse[] results = null;
    /**
     * Set from the state of the last processed response, not from whether any response succeeded.
     */
    public boolean succeeded = false;
    private String token;
    private boolean singleRequest;

    public SotpSendTask(boolean singleRequest, String token, TaskCallback callback, BusinessRequest... requests) {
        this.singleRequest = singleRequest;
        // results gets one slot per request, aligned by index with requests.
        configure(token, callback, requests);
    }

    private void configure(String token, TaskCallback callback, BusinessRequest... requests) {
        this.token = token;
        this.requests = requests;
        results = new BusinessResponse[this.requests.length];
        if (callback == null) {
            // The default callback returns false from both hooks, so runBatch stops after the
            // first response whose state is "0", "1" or "2".
            this.callback = new TaskCallback() {
                @Override
                public final boolean onFailure(SotpSendTask task, int index) {
                    return false;
                }

                @Override
                public final boolean onSuccess(SotpSendTask task, int index) {
                    return false;
                }
            };
        } else {
            this.callback = callback;
        }
    }

    /**
     * Nothing is posted when no queue is registered for the token. put blocks while the queue is
     * full. An interrupt is reported as a type 1001 exception log.
     */
    private void enqueueSuccess(BusinessResponse[] responses, int index) {
        ArrayBlockingQueue queue = (ArrayBlockingQueue) TaskManager.getInstance().getQueues().get(this.token);
        if (queue != null) {
            ErrorInfo result = new ErrorInfo();
            result.setToken(this.token);
            result.setSuccess(true);
            try {
                queue.put(result);
            } catch (InterruptedException e) {
                HashMap hashMap = new HashMap();
                hashMap.put("type", "1001");
                hashMap.put("error", e.getMessage());
                hashMap.put("token", this.token);
                hashMap.put("stack", ThrowableUtils.getStackTraceText(e));
                QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_code type 1001 error " + e.getMessage() + " token " + this.token + " stack " + ThrowableUtils.getStackTraceText(e));
                Logger2.exception("Exception", e);
            }
        }
    }

    private void enqueueFailure(BusinessResponse[] responses, int index) {
        String currentToken = this.token;
        // A negative index means no request was sent, so the failure is posted without error
        // details.
        BusinessResponse businessResponse = index >= 0 ? responses[index] : null;
        ArrayBlockingQueue queue = (ArrayBlockingQueue) TaskManager.getInstance().getQueues().get(currentToken);
        if (queue != null) {
            ErrorInfo result = new ErrorInfo();
            result.setToken(this.token);
            result.setSuccess(false);
            if (businessResponse != null) {
                result.serverErrorCode = businessResponse.serverErrorCode;
                result.setErrorCode(businessResponse.getErrorCode());
                result.setErrorMessage(businessResponse.getErrorInfo());
            }
            try {
                queue.put(result);
            } catch (InterruptedException e) {
                Logger2.exception("Exception", e);
            }
        }
    }

    private void enqueueCancel(BusinessResponse[] responses, int index) {
        String currentToken = this.token;
        // Callers pass the slot of the response that set the cancel state, so the index is at
        // least 0 here.
        BusinessResponse businessResponse = responses[index];
        ArrayBlockingQueue queue = (ArrayBlockingQueue) TaskManager.getInstance().getQueues().get(currentToken);
        if (queue != null) {
            ErrorInfo result = new ErrorInfo();
            result.setToken(this.token);
            result.setSuccess(false);
            result.setCancelled(true);
            if (businessResponse != null) {
                result.setErrorCode(businessResponse.getErrorCode());
                result.setErrorMessage(businessResponse.getErrorInfo());
            }
            try {
                queue.put(result);
            } catch (InterruptedException e) {
                Logger2.exception("Exception", e);
            }
        }
    }

    /**
     * Sends nothing: it reports success for slot 0 and posts a success. The locally built response
     * is not stored in results.
     */
    public void runSingle() {
        callback.onSuccess(this, 0);
        BusinessResponse[] responses = new BusinessResponse[1];
        responses[0] = BusinessResponse.create();
        responses[0].setResponseState("0");
        enqueueSuccess(responses, 0);
    }

    /**
     * Sends requests in order, one at a time. State "0" calls onSuccess, "1" calls onFailure, and
     * "2" calls onFailure and forces a stop; any other state moves on without a callback. Without
     * a config a request is skipped and index does not advance. For example, with states "0","1"
     * and onFailure returning false, the loop stops at index 2 with succeeded false and hadSuccess
     * true, so a type 1000 log is sent and a failure is posted from slot 1.
     */
    public void runBatch() {
        BusinessRequest[] requestList = this.requests;
        int index = 0;
        boolean cancelled = false;
        boolean hadSuccess = false;
        for (BusinessRequest businessRequest : requestList) {
            businessRequest.setToken(this.token);
            if (SotpConfigHolder.getInstance().getConfig() != null) {
                BusinessResponse response = SotpConfigHolder.getInstance().getConfig().send(businessRequest);
                this.results[index] = response;
                String state = response.getResponseState();
                boolean proceed;
                if (state == "0") {
                    this.succeeded = true;
                    proceed = this.callback.onSuccess(this, index);
                    hadSuccess = true;
                } else if (response.getResponseState() == "1") {
                    this.succeeded = false;
                    proceed = this.callback.onFailure(this, index);
                } else if (response.getResponseState() == "2") {
                    // state "2" marks the task as cancelled
                    this.succeeded = false;
                    this.callback.onFailure(this, index);
                    cancelled = true;
                    proceed = false;
                } else {
                    proceed = true;
                }
                index++;
                if (!proceed) {
                    break;
                }
            }
        }
        if (cancelled) {
            // index was incremented after the response was stored, so index - 1 is the slot of the
            // response that ended the loop.
            enqueueCancel(this.results, index - 1);
            return;
        }
        // Logged when an earlier response succeeded but the last processed one did not.
        if (!this.succeeded && hadSuccess) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", "1000");
            hashMap.put("token", this.token);
            QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_code type 1000 token " + this.token);
        }
        if (this.succeeded) {
            enqueueSuccess(this.results, index - 1);
            return;
        }
        // If no request was sent, index - 1 is -1 and the failure carries no details.
        enqueueFailure(this.results, index - 1);
    }

    public String getToken() {
        return this.token;
    }

    public BusinessResponse[] getResults() {
        return this.results;
    }

    @Override
    public void run() {
        boolean registered = false;
        try {
            // Looper.prepare throws if the thread already has a Looper, so a Looper is prepared
            // only when the worker thread lacks one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (this.requests == null) {
                return;
            }
            // An empty token skips registration, and therefore skips the unregister in finally.
            if (!StringUtils2.isEmptyString(this.token)) {
                Logger2.error("**thread***" + Thread.currentThread().getId() + "**token**" + this.token);
                // The token is active while sending and unregistered afterwards, also when an
                // exception escapes.
                CallbackRegistry.register(this.token, CallbackState.activite);
                registered = true;
            }
            if (this.singleRequest) {
                runSingle();
            } else {
                runBatch();
            }
            Logger2.error("**thread***" + Thread.currentThread().getId() + "**token**" + this.token);
        } catch (Exception e) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", "1004");
            hashMap.put("error", e.getMessage());
            hashMap.put("token", this.token);
            hashMap.put("stack", ThrowableUtils.getStackTraceText(e));
            QRCodeSender.INSTANCE.sendExceptionLog("o_sender_task_fail_code type 1004 error " + e.getMessage() + " token " + this.token + " stack " + ThrowableUtils.getStackTraceText(e));
            Logger2.exception("Exception", e);
            try {
                // The failure is attached to the last slot. If that slot is still null, a new
                // response is placed there first.
                int length = this.results.length - 1;
                if (this.results[length] == null) {
                    this.results[length] = BusinessResponse.create();
                }
                this.results[length].setErrorCode(90004);
                // Test environments get the raw exception message, while others get the standard
                // text for 90004.
                if (EnvConfig.isTest()) {
                    this.results[length].setErrorInfo(e.getMessage());
                } else {
                    this.results[length].setErrorInfo(ErrorMessages.getErrorMessage(90004));
                }
                enqueueFailure(this.results, length);
            } catch (Exception e2) {
                Logger2.exception("Exception", e2);
            }
        } finally {
            if (registered) {
                CallbackRegistry.unregister(this.token);
            }
        }
    }
}
