/*
 * Per-response hooks; the boolean return tells runBatch whether to continue.
 */
package ctrip.android.basebusiness.sotp;

public abstract class TaskCallback {
    public abstract boolean onFailure(SotpSendTask task, int index);

    public abstract boolean onSuccess(SotpSendTask task, int index);
}
