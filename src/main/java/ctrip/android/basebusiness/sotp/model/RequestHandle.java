package ctrip.android.basebusiness.sotp.model;

/**
 * The handle that TaskFactory gives for a submitted task; its token names the task's outcome.
 */
public class RequestHandle extends BusinessRequest {
    public RequestHandle(String token) {
        super(token);
    }
}
