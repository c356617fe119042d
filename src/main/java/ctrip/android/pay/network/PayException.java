package ctrip.android.pay.network;

/**
 * A pay request that cannot go on; code 1 means its token was cancelled.
 */
public class PayException extends RuntimeException {
    private final int errorCode;

    public PayException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
