package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.model.BusinessRequest;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;

/**
 * Hears one sent task through SenderResultHandler: its start, then exactly one of success,
 * failure or cancellation, on the main thread. The flag is the result model's keep-alive.
 */
public interface ResultListener {
    void onStart(BusinessRequest request);

    void onSuccess(String token, ErrorInfo errorInfo, boolean async);

    void onFail(String token, ErrorInfo errorInfo, boolean async);

    void onCancel(String token, ErrorInfo errorInfo);
}
