package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.RequestHandle;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes task handles with unique tokens and submits their requests as one SotpSendTask on
 * TaskManager's pool. Senders extend it for its static helpers.
 */
public class TaskFactory {
    private static final AtomicLong sequence = new AtomicLong();

    /**
     * The token is the name followed by a process-wide sequence number, e.g. "sendLogService_7".
     */
    public static RequestHandle createRequest(String name) {
        return new RequestHandle(name + "_" + sequence.incrementAndGet());
    }

    /**
     * Returns false, and runs nothing, when the handle's token already has a task waiting.
     */
    public static boolean submit(BusinessRequest handle, TaskCallback callback, ctrip.business.BusinessRequest... requests) {
        SotpSendTask task = new SotpSendTask(false, handle.getToken(), callback, requests);
        return TaskManager.getInstance().submit(handle.getToken(), task, true);
    }

    public static boolean sendRequest(BusinessRequest handle, TaskCallback callback, ctrip.business.BusinessRequest... requests) {
        return submit(handle, callback, requests);
    }
}
