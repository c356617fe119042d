/*
 * A mutable record of one token's outcome. It starts as not successful, not cancelled, code 0 and
 * empty texts, and callers fill in each field through its setter.
 */
package ctrip.android.basebusiness.sotp.model;

import ctrip.business.ErrorCode;

/**
 * The outcome of one request token: success, cancellation, or the error code and message.
 */
public class ErrorInfo {
    /**
     * This field is public and starts at ErrorCode.NULL rather than null, so a reader can compare
     * it without a null check.
     */
    public ErrorCode serverErrorCode = ErrorCode.NULL;
    private String token = "";
    private boolean success;
    private boolean cancelled;
    private int errorCode;
    private String errorMessage = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCanceled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
